package app.core.utils;

import java.util.regex.Pattern;

/**
 * A PAN card number: five letters, four digits, one letter.
 */
public class PanValidator {

    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    public static boolean isValidPan(String pan) {
        return pan != null && PAN.matcher(pan).matches();
    }
}
