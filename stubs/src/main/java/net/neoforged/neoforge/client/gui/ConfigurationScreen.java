// Stand-in for NeoForge's ConfigurationScreen: lists a mod's configs and edits their values in section screens.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private final SectionFactory sectionFactory;

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionFactory sectionFactory) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
        this.sectionFactory = sectionFactory;
    }

    /** One button per config file of the mod, in type order; each opens that config's section screen. */
    @Override
    protected void init() {
        int y = 40;
        for (ModConfig.Type type : ModConfig.Type.values()) {
            for (ModConfig config : configsOf(type)) {
                String key = mod.getModId() + ".configuration.section." + config.getFileName().replaceAll("[-/\\\\]", ".");
                addRenderableWidget(Button.builder(Component.translatable(key), b -> openSection(type, config,
                        Component.translatable(key + ".title"))).bounds(width / 2 - 100, y, 200, 20).build());
                y += 24;
            }
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 100, height - 26, 200, 20).build());
    }

    /** The mod's configs of a type. */
    public List<ModConfig> configsOf(ModConfig.Type type) {
        List<ModConfig> found = new ArrayList<>();
        for (ModConfig config : mod.getConfigs()) {
            if (config.getType() == type) {
                found.add(config);
            }
        }
        return found;
    }

    /** Opens the whole config in a section screen made by the factory. */
    public ConfigurationSectionScreen openSection(ModConfig.Type type, ModConfig config, Component title) {
        ConfigurationSectionScreen screen = sectionFactory.create(this, type, config, title);
        screen.sectionFactory = sectionFactory;
        minecraft.setScreen(screen);
        return screen;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    public interface SectionFactory {
        ConfigurationSectionScreen create(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title);
    }

    /** Undo/redo of value changes: add applies the change and keeps how to take it back. */
    public static class UndoManager {
        private final Deque<Step<?>> undo = new ArrayDeque<>();
        private final Deque<Step<?>> redo = new ArrayDeque<>();

        private record Step<T>(Consumer<T> action, T newValue, Consumer<T> undoAction, T oldValue) {
            void apply() {
                action.accept(newValue);
            }

            void revert() {
                undoAction.accept(oldValue);
            }
        }

        public <T> void add(Consumer<T> action, T newValue, Consumer<T> undoAction, T oldValue) {
            Step<T> step = new Step<>(action, newValue, undoAction, oldValue);
            step.apply();
            undo.push(step);
            redo.clear();
        }

        public void undo() {
            if (!undo.isEmpty()) {
                Step<?> step = undo.pop();
                step.revert();
                redo.push(step);
            }
        }

        public void redo() {
            if (!redo.isEmpty()) {
                Step<?> step = redo.pop();
                step.apply();
                undo.push(step);
            }
        }
    }

    /**
     * One level of a config: a row per value (booleans, strings, lists, integers) and a button per nested section,
     * which opens the same kind of screen one level down.
     */
    public static class ConfigurationSectionScreen extends Screen {
        /** Integer ranges up to this wide are shown as sliders. */
        protected static final int MAX_SLIDER_SIZE = 100;

        protected final Screen parent;
        protected final ModConfig.Type type;
        protected final ModConfig modConfig;
        protected final UndoManager undoManager;
        private final Map<String, Element> elements = new LinkedHashMap<>();
        private List<String> path = List.of();
        private SectionFactory sectionFactory;
        private boolean changed;

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(title);
            this.parent = parent;
            this.type = type;
            this.modConfig = modConfig;
            this.undoManager = parent instanceof ConfigurationSectionScreen section ? section.undoManager : new UndoManager();
        }

        /** One row of the screen: its label, tooltip and either a slider option or a widget. */
        public static final class Element {
            private final Component name;
            private final Component tooltip;
            private final OptionInstance<?> option;
            private final AbstractWidget widget;

            public Element(Component name, Component tooltip, OptionInstance<?> option) {
                this(name, tooltip, option, null);
            }

            public Element(Component name, Component tooltip, AbstractWidget widget) {
                this(name, tooltip, null, widget);
            }

            private Element(Component name, Component tooltip, OptionInstance<?> option, AbstractWidget widget) {
                this.name = name;
                this.tooltip = tooltip;
                this.option = option;
                this.widget = widget;
            }

            public Component name() {
                return name;
            }

            public OptionInstance<?> option() {
                return option;
            }

            public AbstractWidget widget() {
                return widget;
            }
        }

        /** The rows of this level, by config key, in definition order. */
        public Map<String, Element> elements() {
            return elements;
        }

        public List<String> path() {
            return path;
        }

        protected ModConfigSpec spec() {
            return modConfig.getSpec();
        }

        private String modId() {
            return modConfig.getModId();
        }

        /** The values and subsections of this level, by key, in definition order. */
        private Map<String, Object> section() {
            Map<String, Object> level = new LinkedHashMap<>();
            for (ModConfigSpec.ConfigValue<?> value : spec().getValues()) {
                List<String> p = value.getPath();
                if (p.size() <= path.size() || !p.subList(0, path.size()).equals(path)) {
                    continue;
                }
                String key = p.get(path.size());
                if (p.size() == path.size() + 1) {
                    level.put(key, value);
                } else if (!level.containsKey(key)) {
                    level.put(key, sectionAt(p.subList(0, path.size() + 1)));
                }
            }
            return level;
        }

        private ModConfigSpec.Section sectionAt(List<String> sectionPath) {
            for (ModConfigSpec.Section section : spec().getSections()) {
                if (section.path().equals(sectionPath)) {
                    return section;
                }
            }
            return new ModConfigSpec.Section(List.copyOf(sectionPath), List.of(), null);
        }

        private List<String> pathOf(String key) {
            List<String> full = new ArrayList<>(path);
            full.add(key);
            return full;
        }

        private ModConfigSpec.ValueSpec valueSpec(String key) {
            return section().get(key) instanceof ModConfigSpec.ConfigValue<?> value ? value.getSpec() : null;
        }

        protected String getTranslationKey(String key) {
            ModConfigSpec.ValueSpec spec = valueSpec(key);
            String translation = null;
            if (spec != null) {
                translation = spec.getTranslationKey();
            } else if (section().get(key) instanceof ModConfigSpec.Section section) {
                translation = section.translationKey();
            }
            return translation != null ? translation : modId() + ".configuration." + key;
        }

        protected Component getTranslationComponent(String key) {
            return Component.translatable(getTranslationKey(key));
        }

        /** The value's comment, plus its range when it has one. */
        protected Component getTooltipComponent(String key, ModConfigSpec.Range<?> range) {
            ModConfigSpec.ValueSpec spec = valueSpec(key);
            String comment = spec != null ? spec.getComment()
                    : section().get(key) instanceof ModConfigSpec.Section section ? String.join("\n", section.comment()) : null;
            StringBuilder text = new StringBuilder(comment == null ? "" : comment);
            if (range != null) {
                text.append(text.length() > 0 ? "\n" : "").append("Range: ").append(range.getMin()).append(" ~ ").append(range.getMax());
            }
            return Component.literal(text.toString());
        }

        protected <T> OptionInstance.TooltipSupplier<T> getTooltip(String key, ModConfigSpec.Range<?> range) {
            Tooltip tooltip = Tooltip.create(getTooltipComponent(key, range));
            return value -> tooltip;
        }

        /** Called after a value was written through the screen; the config is saved when the screen closes. */
        protected void onChanged(String key) {
            changed = true;
        }

        @Override
        protected void init() {
            elements.clear();
            for (Map.Entry<String, Object> entry : section().entrySet()) {
                Element element = createElement(entry.getKey(), entry.getValue());
                if (element != null) {
                    elements.put(entry.getKey(), element);
                }
            }
            int y = 32;
            for (Element element : elements.values()) {
                AbstractWidget widget = element.widget() != null ? element.widget()
                        : element.option().createButton(width / 2 + 10, y, 150);
                widget.setPosition(width / 2 + 10, y);
                addRenderableWidget(widget);
                y += 24;
            }
            addRenderableWidget(Button.builder(Component.translatable("neoforge.configuration.uitext.undo"),
                    b -> { undoManager.undo(); rebuild(); }).bounds(width / 2 - 154, height - 26, 100, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("neoforge.configuration.uitext.redo"),
                    b -> { undoManager.redo(); rebuild(); }).bounds(width / 2 - 50, height - 26, 100, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                    .bounds(width / 2 + 54, height - 26, 100, 20).build());
        }

        private void rebuild() {
            init(minecraft, width, height);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private Element createElement(String key, Object entry) {
            if (entry instanceof ModConfigSpec.Section) {
                return createSection(key);
            }
            if (!(entry instanceof ModConfigSpec.ConfigValue<?> value)) {
                return null;
            }
            ModConfigSpec.ValueSpec spec = value.getSpec();
            ModConfigSpec.ConfigValue raw = value;
            Supplier source = raw::get;
            Consumer target = raw::set;
            Object current = value.get();
            if (current instanceof Boolean) {
                return createBooleanValue(key, source, target);
            }
            if (current instanceof Integer) {
                return createIntegerValue(key, spec, source, target);
            }
            if (current instanceof String) {
                return createStringValue(key, source, target);
            }
            if (current instanceof List<?>) {
                return createListValue(key, source);
            }
            return null;
        }

        /** A button opening the subsection in a screen of the same kind. */
        protected Element createSection(String key) {
            Component name = getTranslationComponent(key);
            return new Element(name, getTooltipComponent(key, null), Button.builder(name, b -> {
                ConfigurationSectionScreen screen = sectionFactory != null
                        ? sectionFactory.create(this, type, modConfig, name)
                        : new ConfigurationSectionScreen(this, type, modConfig, name);
                screen.sectionFactory = sectionFactory;
                screen.path = pathOf(key);
                minecraft.setScreen(screen);
            }).bounds(0, 0, 150, 20).build());
        }

        protected Element createBooleanValue(String key, Supplier<Boolean> source, Consumer<Boolean> target) {
            Button button = Button.builder(Component.literal(String.valueOf(source.get())), b -> {
                boolean old = source.get();
                undoManager.add(v -> { target.accept(v); onChanged(key); }, !old, v -> { target.accept(v); onChanged(key); }, old);
                b.setMessage(Component.literal(String.valueOf(source.get())));
            }).bounds(0, 0, 150, 20).build();
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), button);
        }

        /** Ranged integers no wider than MAX_SLIDER_SIZE become sliders; others a number field. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected Element createIntegerValue(String key, ModConfigSpec.ValueSpec spec, Supplier source, Consumer target) {
            ModConfigSpec.Range<?> range = spec.getRange();
            if (range != null && ((Number) range.getMax()).longValue() - ((Number) range.getMin()).longValue() <= MAX_SLIDER_SIZE) {
                return createSlider(key, source, target, range);
            }
            int min = range != null ? ((Number) range.getMin()).intValue() : Integer.MIN_VALUE;
            int max = range != null ? ((Number) range.getMax()).intValue() : Integer.MAX_VALUE;
            return new Element(getTranslationComponent(key), getTooltipComponent(key, range), new TextField(source, text -> {
                try {
                    int v = Integer.parseInt(text.trim());
                    Object old = source.get();
                    if (v >= min && v <= max && !Integer.valueOf(v).equals(old)) {
                        undoManager.add(n -> { target.accept(n); onChanged(key); }, v, o -> { target.accept(o); onChanged(key); }, old);
                    }
                } catch (NumberFormatException e) {
                    // not a number: the value stays as it was
                }
            }));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        protected Element createSlider(String key, Supplier source, Consumer target, ModConfigSpec.Range range) {
            int min = range != null ? ((Number) range.getMin()).intValue() : 0;
            int max = range != null ? ((Number) range.getMax()).intValue() : Integer.MAX_VALUE;
            return new Element(getTranslationComponent(key), getTooltipComponent(key, range),
                    new OptionInstance<Integer>(getTranslationKey(key), getTooltip(key, range),
                            (caption, value) -> Component.literal(Integer.toString(value)),
                            new OptionInstance.IntRange(min, max), null, (Integer) source.get(),
                            newValue -> {
                                if (!newValue.equals(source.get())) {
                                    undoManager.add(v -> { target.accept(v); onChanged(key); }, newValue,
                                            v -> { target.accept(v); onChanged(key); }, source.get());
                                }
                            }));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        protected Element createStringValue(String key, Supplier source, Consumer target) {
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), new TextField(source, text -> {
                Object old = source.get();
                if (!text.equals(old)) {
                    undoManager.add(n -> { target.accept(n); onChanged(key); }, text, o -> { target.accept(o); onChanged(key); }, old);
                }
            }));
        }

        /** Lists are shown joined; the stand-in has no list editor. */
        protected Element createListValue(String key, Supplier<?> source) {
            Button button = Button.builder(Component.literal(String.valueOf(source.get())), b -> { })
                    .bounds(0, 0, 150, 20).build();
            // NeoForge opens a list editor screen for list values; in this stub the button is
            // inactive, so list values can only be read here.
            button.active = false;
            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), button);
        }

        /** Labels of the rows, left of their widgets. */
        @Override
        public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            graphics.text(font, title, (width - font.width(title)) / 2, 12, 0xFFFFFFFF, true);
            int y = 32;
            for (Element element : elements.values()) {
                graphics.text(font, element.name(), width / 2 - 160, y + 6, 0xFFFFFFFF, false);
                y += 24;
            }
        }

        /** Leaving writes the config file when something changed. */
        @Override
        public void onClose() {
            // NeoForge also asks for a game restart when a changed value was defined with
            // gameRestart(); this stub ignores the restart type, so it only saves and then returns
            // to the parent.
            if (changed) {
                spec().save();
            }
            minecraft.setScreen(parent);
        }

        /** A one-line text entry: setValue commits the text through its handler. */
        public static final class TextField extends AbstractWidget {
            private final Supplier<?> source;
            private final Consumer<String> commit;

            TextField(Supplier<?> source, Consumer<String> commit) {
                super(0, 0, 150, 20, Component.empty());
                this.source = source;
                this.commit = commit;
            }

            @Override
            public Component getMessage() {
                return Component.literal(String.valueOf(source.get()));
            }

            /**
             * Clicking does nothing here, so no text can be entered; NeoForge edits string and
             * number values in an editable text box instead.
             */
            @Override
            public void onClick(MouseButtonEvent event, boolean doubleClick) {
            }
        }
    }
}
