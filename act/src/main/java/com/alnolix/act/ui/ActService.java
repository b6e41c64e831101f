/*
 * Static helpers that save parts of the TerminalConfig kept as an attribute of the current Vaadin
 * session. If no TerminalConfig is stored, each helper does nothing. They must run on a UI thread,
 * because UI.getCurrent() is null elsewhere. Failures are logged and shown to the user as a
 * notification instead of being thrown.
 */
package com.alnolix.act.ui;

import com.alnolix.act.TerminalConfig;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.notification.Notification;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActService {
    private static final Logger logger = LoggerFactory.getLogger(ActService.class);

    /**
     * Catches any Exception, including a null UI or session, whereas the other two helpers catch
     * only IOException.
     */
    public static void saveTerminalConfiguration() {
        try {
            TerminalConfig terminalConfig = UI.getCurrent().getSession().getAttribute(TerminalConfig.class);
            if(terminalConfig!=null){
                terminalConfig.saveTerminalConfiguration();
            }
        } catch (Exception e) {
            logger.error("Error while save TerminalConfiguration",e);
            Notification.show("Error while save TerminalConfiguration");
        }
    }
    /**
     * Only IOException is caught here; other exceptions, such as a null current UI, propagate to
     * the caller.
     */
    public static void saveKeysConfiguration() {
        try {
            TerminalConfig terminalConfig = UI.getCurrent().getSession().getAttribute(TerminalConfig.class);
            if(terminalConfig!=null){
                terminalConfig.saveKeysConfiguration();
            }
        } catch (IOException e) {
            logger.error("Error while save KeysConfiguration",e);
            Notification.show("Error while save KeysConfiguration");
        }
    }
    /**
     * Same handling as saveKeysConfiguration: only IOException becomes a notification.
     */
    public static void savePacketConfiguration() {
        try {
            TerminalConfig terminalConfig = UI.getCurrent().getSession().getAttribute(TerminalConfig.class);
            if(terminalConfig!=null){
                terminalConfig.savePacketConfiguration();
            }
        } catch (IOException e) {
            logger.error("Error while save PacketConfiguration",e);
            Notification.show("Error while save PacketConfiguration");
        }
    }
}
