package unnamed;

/**
 * Gives ThemeHelper the name of the current theme ("light", "dark" or "default").
 */
public interface ThemeProvider {

    String getTheme();
}
