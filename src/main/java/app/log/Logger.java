/*
 * Fans each log call out to every Tree in the shared array t, in array order. The static methods
 * and the forest Tree read the same volatile array; each call copies the reference into a local
 * once and loops over that copy, so an array assigned to t mid-call only affects later calls.
 * While t holds the empty array, every call does nothing. An exception thrown by one Tree ends the
 * loop before the later trees see the message.
 */
package app.log;

import java.util.ArrayList;

public final class Logger {
    public static final Tree EMPTY_TREES[] = new Tree[0];
    /**
     * Volatile, so each call sees the latest array assigned here; a loop already running keeps the
     * array it read, so assigning a new array does not disturb it.
     */
    public static volatile Tree[] t;
    /**
     * A Tree that forwards to whatever trees t holds at the moment of each call, for code that
     * takes one Tree but should reach all of them.
     */
    public static final Tree forest;

    static {
        new ArrayList<>();
        // Starts with no trees, so logging is a no-op until another array is assigned to t.
        t = EMPTY_TREES;
        forest = new Tree() {
            public void warning(Throwable throwable) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].warning(throwable);
                }

            }

            public void fatal(Throwable throwable) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].fatal(throwable);
                }

            }

            public void error(Throwable throwable, String s, Object... aobj) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].error(throwable, s, aobj);
                }

            }

            public void debug(String s, Object... aobj) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].debug(s, aobj);
                }

            }

            public void verbose(String s, Object... aobj) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].verbose(s, aobj);
                }

            }

            public void info(String s, Object... aobj) {
                Tree t[] = Logger.t;
                int i = t.length;
                for (int j = 0; j < i; j++) {
                    t[j].info(s, aobj);
                }

            }
        };
    }

    /**
     * With two trees [A, B], verbose(s, x) calls A.verbose(s, x) and then B.verbose(s, x), passing
     * the format and arguments on unchanged; formatting is left to each Tree.
     */
    public static void verbose(String s, Object... aobj) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].verbose(s, aobj);
        }
    }

    public static void debug(String s, Object... aobj) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].debug(s, aobj);
        }
    }

    public static void warning(Throwable throwable) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].warning(throwable);
        }
    }

    public static void error(Throwable throwable, String s, Object... aobj) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].error(throwable, s, aobj);
        }
    }

    public static void info(String s, Object... aobj) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].info(s, aobj);
        }
    }

    public static void fatal(Throwable throwable) {
        Tree atree[];
        int i;
        int j;
        atree = t;
        i = atree.length;
        for (j = 0; j < i; j++) {
            atree[j].fatal(throwable);
        }
    }

    public Logger() {
    }

    public static abstract class Tree {

        public abstract void debug(String s, Object... aobj);

        public abstract void error(Throwable throwable, String s, Object... aobj);

        public abstract void fatal(Throwable throwable);

        public abstract void info(String s, Object... aobj);

        public abstract void verbose(String s, Object... aobj);

        public abstract void warning(Throwable throwable);

        public Tree() {
            new ThreadLocal<>();
        }
    }

}
