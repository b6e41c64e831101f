/*
 * Decodes an entry-mode bitmask into a LinkedHashSet of EntryMode, tested in the order ICC,
 * MAGSTRIPE, CLESS, MANUAL, CHECK, CASH.
 */
package com.alnolix.act.ui.operations;

import com.alnolix.configuration.card.EntryMode;
import com.alnolix.configuration.card.EntryModeKt;

import java.util.LinkedHashSet;
import java.util.Set;

public class OperationUtil {

    public static Set<EntryMode> intToEntryModes(int entryModes) {
        Set<EntryMode> entryModesSet = new LinkedHashSet<>();
        // Each EntryModeKt predicate tests one flag, and getEmv maps to ICC; a mask of 0 yields an
        // empty set.
        if (EntryModeKt.getEmv(entryModes)) {
            entryModesSet.add(EntryMode.ICC);
        }
        if (EntryModeKt.getMagstripe(entryModes)) {
            entryModesSet.add(EntryMode.MAGSTRIPE);
        }
        if (EntryModeKt.getCless(entryModes)) {
            entryModesSet.add(EntryMode.CLESS);
        }
        if (EntryModeKt.getManual(entryModes)) {
            entryModesSet.add(EntryMode.MANUAL);
        }
        if (EntryModeKt.getCheck(entryModes)) {
            entryModesSet.add(EntryMode.CHECK);
        }
        if (EntryModeKt.getCash(entryModes)) {
            entryModesSet.add(EntryMode.CASH);
        }
        return entryModesSet;
    }
}
