// Stand-in for Minecraft's ProblemReporter: collects problems met while saving or loading.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = message -> {
    };

    void report(String message);

    /** Names where in the saved data a problem happened, e.g. a block entity's type and position. */
    interface PathElement {
        String get();
    }

    /** Keeps the problems and logs them as one warning when closed. */
    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final PathElement root;
        private final Logger logger;
        private final List<String> problems = new ArrayList<>();

        public ScopedCollector(PathElement root, Logger logger) {
            this.root = root;
            this.logger = logger;
        }

        @Override
        public void report(String message) {
            problems.add(message);
        }

        @Override
        public void close() {
            if (!problems.isEmpty()) {
                logger.warn("[{}] {} problem(s): {}", root.get(), problems.size(), String.join("; ", problems));
            }
        }
    }
}
