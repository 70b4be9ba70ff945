package com.valrotra.validator.ui.utility;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Modal message and confirmation dialogs for the JavaFX screens, called like the Swing option
 * pane: owner (may be null), message, title.
 */
public final class FXOptionPane {

	/**
	 * The answer of a confirmation dialog.
	 */
	public enum Response {
		YES, NO
	}

	private FXOptionPane() {
	}

	public static void showMessageDialog(Window owner, String message, String title) {
		Alert alert = new Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK);
		alert.initOwner(owner);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.showAndWait();
	}

	/**
	 * Returns YES only when the user presses Yes; closing the dialog counts as NO.
	 */
	public static Response showConfirmDialog(Window owner, String message, String title) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION, message, ButtonType.YES, ButtonType.NO);
		alert.initOwner(owner);
		alert.setTitle(title);
		alert.setHeaderText(null);
		return alert.showAndWait().filter(b -> b == ButtonType.YES).isPresent() ? Response.YES : Response.NO;
	}
}
