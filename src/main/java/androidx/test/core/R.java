package androidx.test.core;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int WhiteBackgroundDialogTheme = 2131492870;
        public static final int WhiteBackgroundTheme = 2131492871;

        private style() {
        }
    }
}
