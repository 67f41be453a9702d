/*
 * Drives the new project wizard through its dialog in the running workbench. open shows the dialog
 * without blocking and returns its page. The helpers fill controls found by label or text through
 * Widgets, and finish presses Finish and expects the dialog gone. Each test then checks the
 * project the wizard made or the error the page shows, and close disposes the dialog after every
 * test. Each test uses its own project names, since nothing here deletes the projects from the
 * workspace.
 */
package tass.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tass.util.ResOperation;

/**
 * The new project wizard in a WizardDialog, as File > New opens it.
 */
class NewTassItemWizardTest {

	WizardDialog dialog;
	Shell shell;

	NewTassItemWizardPage open() {
		NewTassItemWizard wizard = new NewTassItemWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
		// Without this, open would block until the dialog closed and the test could never reach
		// its controls.
		dialog.setBlockOnOpen(false);
		dialog.open();
		shell = dialog.getShell();
		return (NewTassItemWizardPage) dialog.getCurrentPage();
	}

	@AfterEach
	void close() {
		dialog.close();
	}

	void name(String name) {
		Widgets.after(shell, "project name", Text.class).setText(name);
	}

	void importFrom(String directory) {
		// setSelection notifies no listeners, so both buttons are set by hand and the page only
		// reacts to the Selection event sent afterwards.
		Widgets.button(shell, "Create New UML Models").setSelection(false);
		Button importButton = Widgets.button(shell, "Import Exsiting UML Models");
		importButton.setSelection(true);
		Widgets.select(importButton);
		Widgets.after(shell, "Directory:", Text.class).setText(directory);
	}

	void finish() {
		Button finish = Widgets.button(shell, "&Finish");
		assertTrue(finish.isEnabled());
		Widgets.select(finish);
		// A disposed shell shows that performFinish returned true and the dialog closed.
		assertTrue(shell.isDisposed());
	}

	@Test
	void createsAProjectWithAnEmptyModelFolder() throws CoreException {
		open();
		name("Created");
		finish();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Created");
		assertTrue(project.isOpen());
		assertTrue(project.hasNature("Tass.tassnature"));
		// Index 0 holds the Tass builder, the command the nature adds to the new project's build
		// spec.
		assertEquals("Tass.tassbuilder", project.getDescription().getBuildSpec()[0].getBuilderName());
		// Choosing to create new models leaves the folder without members.
		assertEquals(0, project.getFolder("UML Models").members().length);
	}

	@Test
	void importsTheModelsOfADirectory(@TempDir Path dir) throws IOException {
		// Only the presence of the copied file is checked, so minimal content is enough.
		Files.writeString(dir.resolve("ATM.uml"), "<uml:Model/>");
		open();
		name("Imported");
		importFrom(dir.toString());
		finish();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Imported");
		assertTrue(project.getFile("UML Models/ATM.uml").exists());

		// the filtered copy goes by the file's own extension, whatever its folders are named
		Path notes = Files.writeString(Files.createDirectory(dir.resolve("old.models")).resolve("notes.txt"), "");
		ResOperation.copyFile(project, IPath.fromOSString(notes.toString()), "txt");
		assertFalse(project.getFile("notes.txt").exists());
	}

	@Test
	void pageChecks(@TempDir Path dir) throws CoreException {
		NewTassItemWizardPage page = open();
		// A fresh page with no name already shows an error and keeps Finish disabled.
		assertError(page, "Please input the name of the new Project!");
		// A project created straight in the workspace makes the name taken.
		ResourcesPlugin.getWorkspace().getRoot().getProject("Existing").create(null);
		name("Existing");
		assertError(page, "The TASS project has already existed!!");
		name("Fresh");
		importFrom("");
		assertError(page, "The model can't be empty!");
		// An existing but empty temporary directory is still reported as a missing model.
		Widgets.after(shell, "Directory:", Text.class).setText(dir.toString());
		assertError(page, "The model does not exist!");
	}

	/**
	 * Checks both the message and a disabled Finish button, so each of these page errors blocks
	 * finishing.
	 */
	void assertError(NewTassItemWizardPage page, String message) {
		assertEquals(message, page.getErrorMessage());
		assertFalse(Widgets.button(shell, "&Finish").isEnabled());
	}
}
