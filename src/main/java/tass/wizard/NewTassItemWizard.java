/*
 * Builds a new workspace project from the single page the wizard adds. performFinish creates and
 * opens the project named on that page and gives it the Tass nature. It then either makes an empty
 * model folder or copies the chosen directory in. addPages must run before performFinish, since
 * ItemPage is only set there.
 */
package tass.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

import tass.util.ResConstants;
import tass.util.ResOperation;

/**
 * Creates a Tass project holding the UML models, new or imported from a directory
 */
public class NewTassItemWizard extends Wizard implements INewWizard {

	private IWorkbench workbench;
	private IStructuredSelection selection;

	private NewTassItemWizardPage ItemPage;

	public NewTassItemWizard() {
		setWindowTitle("New TASS Project");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	public boolean performFinish() {
		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(ItemPage.getProjectName());
		// If create, open or setting the nature fails, an error dialog shows and returning false
		// keeps the wizard open; no model folder is made.
		try {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			// This replaces any nature ids the description had with the single Tass nature.
			description.setNatureIds(new String[] { ResConstants.TassProjectNature });
			project.setDescription(description, null);
		} catch (CoreException e) {
			MessageDialog.openError(getShell(), "Error", e.getMessage());
			return false;
		}

		// 0 creates an empty model folder, 1 copies the chosen directory into it
		if (ItemPage.getSelection() == 0) {
			ResOperation.createNewFolder(project, ResConstants.modelFolder);
		} else {
			// Any selection other than 0 takes this branch and copies from the path typed on the
			// page.
			ResOperation.copyFile(project, new Path(ItemPage.getModelPath()));
		}
		return true;
	}

	public void addPages() {
		ItemPage = new NewTassItemWizardPage();
		addPage(ItemPage);
	}
}
