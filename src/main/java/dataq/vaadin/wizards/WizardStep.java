/*
 * Declares what a wizard needs from each step: caption, content, icon and description, plus
 * answers to advancing and going back.
 */
package dataq.vaadin.wizards;

import com.vaadin.server.Resource;
import com.vaadin.ui.Component;

/** One step of a wizard. */
public interface WizardStep {
    String getCaption();

    Component getContent();

    Resource getIcon();

    String getDescription();

    boolean onAdvance();

    boolean onBack();
}
