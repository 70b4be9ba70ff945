package com.valrotra.validator.ui.home;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

/**
 * Loads the home screen with its controller; needs a display (e.g. under xvfb-run).
 */
class HomeScreenTest {

	@Test
	void homeScreenLoadsAndAsksForAFileBeforeValidating() throws Exception {
		assumeTrue(System.getenv("DISPLAY") != null, "no display");
		CompletableFuture<Void> started = new CompletableFuture<>();
		try {
			Platform.startup(() -> started.complete(null));
		} catch (IllegalStateException alreadyStarted) {
			started.complete(null);
		}
		started.get(30, TimeUnit.SECONDS);

		CompletableFuture<Object[]> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				FXMLLoader loader = new FXMLLoader(ValidatorApplication.class.getResource("home.fxml"));
				loader.load();
				List<String> specs = ((VBox) loader.getNamespace().get("specs")).getChildren().stream()
						.map(n -> ((CheckBox) n).getText() + (((CheckBox) n).isSelected() ? "*" : ""))
						.collect(Collectors.toList());
				((Button) loader.getNamespace().get("validate")).fire();
				String status = ((Label) loader.getNamespace().get("fileStatus")).getText();
				result.complete(new Object[] { loader.getController(), specs, status });
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		Object[] r = result.get(30, TimeUnit.SECONDS);

		assertTrue(r[0] instanceof HomeController);
		assertEquals(List.of("XBRL*", "DIMENSION*", "FORMULA", "TABLE"), r[1]);
		assertEquals("Select instance file for validation", r[2]);
	}
}
