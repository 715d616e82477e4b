/*
 * Lets digit keys move a list's focus to items by the first letter of their label, cycling through
 * the letters assigned to each digit. create builds the picker only for the configured name, and
 * setContext binds it to a list. handleKey feeds digit presses into cycleKey, which searches the
 * labels through findIndexForLetter and textOf.
 */
package unnamed;

public final class KeyLetterPicker implements Drawer {
    // Each row of `keyLetters` holds the first-letter cycle for the matching key
    // digit (0..9).
    public static char[][] keyLetters = Config.keyLetters;

    private ItemContainer list;

    /**
     * Returns null for any other name, so callers must check the result.
     */
    public static final KeyLetterPicker create(String arg) {
        if (arg.equals(Config.keyLetterPickerName)) {
            return new KeyLetterPicker();
        }
        return null;
    }

    public final void setContext(Widget ctx, Display2 display) {
        // The context must be a VirtualList; any other widget makes this cast throw
        // ClassCastException.
        list = (VirtualList) ctx;
    }

    public final boolean handleKey(int keyCode) {
        boolean handled = false;
        // When the list is empty or nothing is focused, keys are ignored and false is returned.
        // 0x30 to 0x39 are the character codes of '0' to '9', so subtracting 0x30 yields the row
        // of keyLetters.
        if (list.size() != 0 && list.getFocusIndex() != -1) {
            switch (keyCode) {
                case 0x30:
                case 0x31:
                case 0x32:
                case 0x33:
                case 0x34:
                case 0x35:
                case 0x36:
                case 0x37:
                case 0x38:
                case 0x39:
                    cycleKey(keyCode - 0x30);
                    handled = true;
                    break;
            }
        }
        return handled;
    }

    private void cycleKey(int keyIndex) {
        char[] letters;
        if ((letters = keyLetters[keyIndex]) == null) {
            return;
        }

        int idx = -1;
        char currentLetter = 0;
        int focus;
        String label;
        if ((focus = list.getFocusIndex()) >= 0 && (label = textOf(list.getItem(focus))) != null && label.length() > 0) {
            currentLetter = Character.toLowerCase(label.charAt(0));
        }

        // The search starts after the focused item's first letter in the cycle, or at the cycle's
        // start when that letter is absent. Labels are lowercased, so only lowercase cycle entries
        // match. Example: with the cycle {a,b,c} and focus on "Bern", the search tries 'c' and
        // wraps to 'a' if no label starts with 'c'; if no letter matches, focus stays.
        int nextIndex = 0;
        for (int i = 0; i < letters.length; i++) {
            if (letters[i] == currentLetter) {
                nextIndex = (i + 1) % letters.length;
                break;
            }
        }

        for (int attempts = 0; attempts < letters.length; attempts++) {
            idx = findIndexForLetter(letters[nextIndex]);
            if (idx != -1) {
                break;
            }
            nextIndex = (nextIndex + 1) % letters.length;
        }

        if (idx != -1) {
            list.setFocusIndex(idx);
        }
    }

    private int findIndexForLetter(char target) {
        int result = -1;
        for (int i = 0; i < list.size(); i++) {
            String label;
            if ((label = textOf(list.getItem(i))) != null && label.length() > 0 && Character.toLowerCase(label.charAt(0)) == target) {
                result = i;
                break;
            }
        }
        return result;
    }

    private String textOf(Widget w) {
        String text = null;
        if (w instanceof EntryHandler) {
            text = ((EntryHandler) w).getLabel(0);
        } else if (w instanceof Item) {
            text = ((Item) w).text;
        }
        return text;
    }
}
