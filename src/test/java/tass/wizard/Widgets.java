package tass.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Widget;

/**
 * Finds and works the controls of an open wizard dialog as a user would.
 */
final class Widgets {

	static List<Control> all(Composite root) {
		List<Control> controls = new ArrayList<Control>();
		// Depth-first in creation order, so the field a page puts after a label is the next
		// control.
		for (Control c : root.getChildren()) {
			controls.add(c);
			if (c instanceof Composite)
				controls.addAll(all((Composite) c));
		}
		return controls;
	}

	/** The control the pages put right after the label that starts with the given text */
	static <T extends Control> T after(Composite root, String label, Class<T> type) {
		List<Control> controls = all(root);
		for (int i = 0; i < controls.size(); i++) {
			// Matched with startsWith, so leading spaces in a label must be given. A label that
			// comes last, or is followed by another type, throws instead of returning.
			if (controls.get(i) instanceof Label && ((Label) controls.get(i)).getText().startsWith(label))
				return type.cast(controls.get(i + 1));
		}
		throw new AssertionError("No " + label);
	}

	static Button button(Composite root, String text) {
		for (Control c : all(root)) {
			if (c instanceof Button && ((Button) c).getText().equals(text))
				return (Button) c;
		}
		throw new AssertionError("No " + text);
	}

	static void select(Widget widget) {
		// Listeners get an empty Event with default fields. The widget's enabled state is not
		// checked.
		widget.notifyListeners(SWT.Selection, new Event());
	}
}
