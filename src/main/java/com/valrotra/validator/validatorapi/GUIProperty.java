package com.valrotra.validator.validatorapi;

import com.valrotra.bushchat.jsw.components.specs.SwingGui;

/**
 * Settings of one validation run gathered by the JavaFX home screen. They are the settings of the
 * Swing screen, read by the same validator service; the home screen offers no OIM JSON output, so
 * its choice is "NONE".
 */
public class GUIProperty extends SwingGui {

	public GUIProperty() {
		setSelectedJSONType("NONE");
	}
}
