/*
 * certify turns an ID number into ResumeGame or EndGame. The result reaches the game through the
 * single listener stored by setEventListener, but only when notifyEventAction is called.
 */
package com.drateno.anti.helper;

import com.drateno.anti.entity.Yodo1AntiAddictionEvent;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Period;
import java.util.function.Consumer;

/** Checks a real-name certification and hands the resulting action on to the game. */
public class AntiAddictionHelper {
    private static final AntiAddictionHelper INSTANCE = new AntiAddictionHelper();
    /**
     * One weight per leading digit, 17 in all; the weighted sum picks the expected last character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: a sum of 23 gives index 1, so the last character must
     * be 0.
     */
    private static final String CHECK_DIGITS = "10X98765432";
    private static final int ADULT_AGE = 18;
    private Consumer<Yodo1AntiAddictionEvent.EventAction> listener;

    public static AntiAddictionHelper getInstance() {
        return INSTANCE;
    }

    /** The game's listener for the actions the certification screen ends with. */
    public void setEventListener(Consumer<Yodo1AntiAddictionEvent.EventAction> listener) {
        // A later call replaces the earlier listener; null turns notification off.
        this.listener = listener;
    }

    public void notifyEventAction(Yodo1AntiAddictionEvent.EventAction action) {
        if (listener != null) {
            listener.accept(action);
        }
    }

    /**
     * An adult with a valid 18-character ID number goes on playing; a minor or an invalid number
     * stops.
     */
    public Yodo1AntiAddictionEvent.EventAction certify(String name, String idNumber) {
        // idNumber must not be null; after toUpperCase, a lowercase x as the last character is
        // accepted.
        LocalDate birth = birthDate(idNumber.trim().toUpperCase());
        // Period.between counts whole years, so the day before the 18th birthday gives 17 and
        // EndGame, while the birthday itself gives 18.
        boolean adult = birth != null && Period.between(birth, LocalDate.now()).getYears() >= ADULT_AGE;
        return adult ? Yodo1AntiAddictionEvent.EventAction.ResumeGame
                : Yodo1AntiAddictionEvent.EventAction.EndGame;
    }

    /** The birth date of a valid ID number, or null. */
    private static LocalDate birthDate(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_DIGITS.charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            // Characters 6 to 9 are the year, 10 to 11 the month and 12 to 13 the day. A month of
            // 13 makes LocalDate.of throw, which yields null.
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeException e) {
            return null;
        }
    }
}
