package tass.wizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class is used to open the timing Analyze Configuration Wizard
 *
 */
public class RunConfigAction implements IObjectActionDelegate {

	IWorkbenchPart part;
	ISelection selection;
	WizardDialog dialog;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	public void run(IAction action) {

		RunConfigWizard wizard = new RunConfigWizard();

		// A selection that is not structured is handed on as null.
		wizard.init(part.getSite().getWorkbenchWindow().getWorkbench(),
				this.selection instanceof IStructuredSelection ? (IStructuredSelection) selection : null);

		dialog = new WizardDialog(part.getSite().getShell(), wizard);
		// Width and height in pixels, set before create so the dialog opens at this size.
		dialog.setPageSize(500, 430);
		dialog.create();
		dialog.open();

	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
		
	}
}
