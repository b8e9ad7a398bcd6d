// Stand-in for the TOML side of FML's config files: a small reader and writer for the parts configs use.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

final class Toml {
    private final String text;
    private int pos;

    private Toml(String text) {
        this.text = text;
    }

    /**
     * Reads "key = value" lines and [table] headers into a map from dotted key to Boolean, Long, Double,
     * String or List value. Throws IllegalArgumentException on malformed input.
     */
    static Map<String, Object> parse(String text) {
        Toml toml = new Toml(text);
        Map<String, Object> out = new LinkedHashMap<>();
        String table = "";
        while (toml.skip(true)) {
            if (toml.at('[')) {
                toml.pos++;
                table = toml.readKey() + ".";
                toml.expect(']');
            } else {
                String key = table + toml.readKey();
                toml.expect('=');
                toml.skip(false);
                out.put(key, toml.readValue());
            }
            if (toml.skip(false) && !toml.at('\n') && !toml.at('\r')) {
                throw toml.error("end of line expected");
            }
        }
        return out;
    }

    /** Skips blanks and comments (and line breaks if asked); false at the end of the text. */
    private boolean skip(boolean newlines) {
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c == '#') {
                while (pos < text.length() && text.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (c == ' ' || c == '\t' || (newlines && (c == '\n' || c == '\r'))) {
                pos++;
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean at(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) {
        skip(false);
        if (!at(c)) {
            throw error("'" + c + "' expected");
        }
        pos++;
    }

    private IllegalArgumentException error(String message) {
        long line = text.substring(0, Math.min(pos, text.length())).chars().filter(c -> c == '\n').count() + 1;
        return new IllegalArgumentException(message + " at line " + line);
    }

    /** A bare or quoted key, with dotted parts joined by '.'. */
    private String readKey() {
        StringBuilder key = new StringBuilder();
        while (true) {
            skip(false);
            if (at('"') || at('\'')) {
                key.append(readString());
            } else {
                int start = pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || at('_') || at('-'))) {
                    pos++;
                }
                if (start == pos) {
                    throw error("key expected");
                }
                key.append(text, start, pos);
            }
            skip(false);
            if (!at('.')) {
                return key.toString();
            }
            key.append('.');
            pos++;
        }
    }

    private Object readValue() {
        if (at('"') || at('\'')) {
            return readString();
        }
        if (at('[')) {
            pos++;
            List<Object> list = new ArrayList<>();
            while (skip(true) && !at(']')) {
                list.add(readValue());
                skip(true);
                if (at(',')) {
                    pos++;
                } else if (!at(']')) {
                    throw error("',' or ']' expected");
                }
            }
            expect(']');
            return list;
        }
        int start = pos;
        while (pos < text.length() && "+-._eE0123456789truefals".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        String token = text.substring(start, pos).replace("_", "");
        try {
            return token.equals("true") || token.equals("false") ? (Object) Boolean.parseBoolean(token)
                    : token.matches("[+-]?\\d+") ? (Object) Long.parseLong(token) : (Object) Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw error("bad value '" + token + "'");
        }
    }

    private String readString() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (!at(quote)) {
            if (pos >= text.length() || at('\n')) {
                throw error("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '\\' && quote == '"' && pos < text.length()) {
                c = text.charAt(pos++);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
            }
            out.append(c);
        }
        pos++;
        return out.toString();
    }

    /** Writes top-level values first, then each section as a [table], each entry after its comment. */
    static String write(ModConfigSpec spec) {
        StringBuilder out = new StringBuilder();
        writeValues(out, spec, List.of(), "");
        for (ModConfigSpec.Section section : spec.getSections()) {
            String indent = "\t".repeat(section.path().size() - 1);
            out.append('\n');
            section.comment().forEach(line -> out.append(indent).append('#').append(line).append('\n'));
            out.append(indent).append('[').append(String.join(".", section.path().stream().map(Toml::key).toList()));
            out.append("]\n");
            writeValues(out, spec, section.path(), indent + "\t");
        }
        return out.toString();
    }

    private static void writeValues(StringBuilder out, ModConfigSpec spec, List<String> table, String indent) {
        for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
            List<String> path = value.getPath();
            if (!path.subList(0, path.size() - 1).equals(table)) {
                continue;
            }
            ModConfigSpec.ValueSpec valueSpec = value.getSpec();
            if (valueSpec.getComment() != null) {
                valueSpec.getComment().lines().forEach(line -> out.append(indent).append('#').append(line).append('\n'));
            }
            if (valueSpec.getRange() != null) {
                out.append(indent).append("#Range: ").append(valueSpec.getRange().getMin()).append(" ~ ");
                out.append(valueSpec.getRange().getMax()).append('\n');
            }
            out.append(indent).append(key(path.get(path.size() - 1))).append(" = ");
            out.append(literal(value.get(), indent)).append('\n');
        }
    }

    private static String key(String key) {
        return key.matches("[A-Za-z0-9_-]+") ? key : literal(key, "");
    }

    private static String literal(Object value, String indent) {
        if (value instanceof String s) {
            return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t") + '"';
        }
        if (value instanceof List<?> list) {
            StringBuilder out = new StringBuilder("[");
            for (int i = 0; i < list.size(); i++) {
                out.append('\n').append(indent).append('\t').append(literal(list.get(i), indent));
                out.append(i + 1 < list.size() ? "," : "\n" + indent);
            }
            return out.append(']').toString();
        }
        return String.valueOf(value);
    }
}
