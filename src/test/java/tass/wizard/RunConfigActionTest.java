/*
 * Runs RunConfigAction on a workspace project named ATM, which createProject builds once with the
 * Tass nature and the ATM models copied in. run points the action at the console view and the
 * selection and queues work on the display. It then calls the action, which opens the modal
 * wizard; the queued work runs inside that dialog's event loop. Work either fills the page and
 * presses Finish or records the page state and closes. console then pumps events until the verdict
 * shows in the result console. restoreOut puts back System.out, which
 * ResultConsoleFactory.openConsole repoints.
 */
package tass.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.IConsoleConstants;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tass.util.ResConstants;
import tass.util.ResOperation;
import tass.views.ResultConsoleFactory;

/**
 * The analysis action run as the workbench runs it, on a project holding the ATM model; the modal
 * wizard it opens is worked from the event loop.
 */
class RunConfigActionTest {

	static IProject project;
	/**
	 * Captured when the class loads, before any test can redirect System.out.
	 */
	static PrintStream out = System.out;

	RunConfigAction action = new RunConfigAction();
	/**
	 * Field initializers run per test instance, after createProject has set project, so each test
	 * starts with the project selected unless it replaces the selection.
	 */
	ISelection selection = new StructuredSelection(project);
	/**
	 * Written by work inside the dialog and read after run returns.
	 */
	String message;
	boolean finishEnabled;

	@BeforeAll
	static void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("ATM");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { ResConstants.TassProjectNature });
		project.setDescription(description, null);
		// Copies the model directory into the project the same way the wizard's import branch
		// does.
		ResOperation.copyFile(project, new Path(new File("src/test/resources/atm").getAbsolutePath()));
	}

	@AfterAll
	static void restoreOut() {
		System.setOut(out);
	}

	/** Runs the action on the project; work gets the wizard dialog once it is open */
	void run(Consumer<WizardDialog> work) throws CoreException {
		// The console view is shown and passed as the action's active part.
		action.setActivePart(null, PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
				.showView(IConsoleConstants.ID_CONSOLE_VIEW));
		action.selectionChanged(null, selection);
		// The queued work runs only when the dialog's event loop dispatches it, by which time
		// action.dialog has been set.
		Display.getCurrent().asyncExec(() -> work.accept(action.dialog));
		action.run(new Action() {
		});
	}

	/** Reachability with the loop-unlimited analyzer in sync mode, as a user fills the page */
	void reachability(WizardDialog dialog, String node) {
		Shell shell = dialog.getShell();
		Combo analyzer = Widgets.after(shell, "    Timing Analyzer", Combo.class);
		// Combo.select notifies no listeners, so each choice is followed by a Selection event for
		// the page to react to.
		analyzer.select(2);
		Widgets.select(analyzer);
		Combo problem = Widgets.after(shell, "problem", Combo.class);
		problem.select(0);
		Widgets.select(problem);
		Widgets.after(shell, "Input Node Name", Text.class).setText(node);
		// Both values are read here, while the page is still open.
		message = dialog.getCurrentPage().getErrorMessage();
		finishEnabled = Widgets.button(shell, "&Finish").isEnabled();
	}

	String console(String expected) {
		// Waits up to ten seconds, dispatching events so the console document can update. On
		// timeout the text is still returned, so the failing assertion shows it.
		long end = System.currentTimeMillis() + 10000;
		while (!ResultConsoleFactory.getConsole().getDocument().get().contains(expected)
				&& System.currentTimeMillis() < end) {
			if (!Display.getCurrent().readAndDispatch())
				Display.getCurrent().sleep();
		}
		return ResultConsoleFactory.getConsole().getDocument().get();
	}

	@Test
	void printsTheVerdictInTheResultConsole() throws CoreException {
		run(dialog -> {
			reachability(dialog, "Cash");
			Widgets.select(Widgets.button(dialog.getShell(), "&Finish"));
		});
		assertTrue(console("The problem is satisfied").contains("The problem is satisfied"));

		run(dialog -> {
			reachability(dialog, "Reject");
			Widgets.select(Widgets.button(dialog.getShell(), "&Finish"));
		});
		String text = console("The problem is NOT satisfied");
		assertTrue(text.contains("The problem is NOT satisfied"), text);
		// The first run's satisfied line must be gone, so the console holds only the latest
		// verdict.
		assertFalse(text.contains("The problem is satisfied"), text);
	}

	@Test
	void anEmptyNodeNameIsAsked() throws CoreException {
		run(dialog -> {
			reachability(dialog, "");
			dialog.close();
		});
		// An empty node name keeps Finish disabled and shows this message.
		assertEquals("Please input the Nodename!", message);
		assertFalse(finishEnabled);
	}

	@Test
	void opensWithNoProjectSelected() throws CoreException {
		// Replaces the project selection before run passes it to selectionChanged.
		selection = StructuredSelection.EMPTY;
		run(dialog -> {
			message = Widgets.after(dialog.getShell(), "Project Name", Text.class).getText()
					+ dialog.getCurrentPage().getErrorMessage();
			dialog.close();
		});
		// The Project Name field is expected to be empty, so message is just the page's error.
		assertEquals("This project is not a Tass project!", message);
	}
}
