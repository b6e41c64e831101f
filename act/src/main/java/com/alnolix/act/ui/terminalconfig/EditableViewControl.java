/*
 * Callbacks a view receives when editing a terminal configuration starts, is cancelled or
 * completes.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.configuration.terminal.TerminalConfiguration;

interface EditableViewControl {
    void onEditStart();

    void onEditCancel();

    void onEditComplete(TerminalConfiguration terminalConfiguration);
}
