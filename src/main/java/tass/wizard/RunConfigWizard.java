/*
 * A wizard with one RunConfigWizardPage. On Finish it reads the chosen property, analysis
 * technique and checking option, plus the inputs each needs, and runs the analysis in a forked
 * progress operation. doFinish opens and clears the result console and saves editors on the UI
 * thread. It then parses the project's model folder with ProcessXML, builds a Function from the
 * parsed data, and calls one Function check chosen by PSelect, TASelect and CSSelect. The verdict
 * string is turned into messages on System.out. init must run before addPages, because the page is
 * built from the workbench and selection that init stores.
 */
package tass.wizard;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import tass.analyzer.Function;
import tass.analyzer.ProcessXML;
import tass.util.ResConstants;
import tass.views.ResultConsoleFactory;

public class RunConfigWizard extends Wizard implements INewWizard {

	private IWorkbench workbench;
	private IWorkbenchWindow dwindow;
	private IWorkbenchPage wbPage;
	private String UMLpath;
	private ProcessXML pc;
	private Function function;
	
	private IStructuredSelection selection;

	private RunConfigWizardPage ConfigPage;
	
	/**
	 * Inputs default to empty strings and MinSelect to -1. performFinish overwrites only those
	 * needed by the chosen options, so the others keep their defaults or values set by an earlier
	 * Finish on the same wizard.
	 */
	private String node = "";
	private String s = "";
	private String t = "";
	private String eTxt = "";
	private String epTxt = "";
	private String d = "";
	private String k = "";
	private String checkpath = "";
	private int MinSelect = -1;

	public RunConfigWizard() {
		setWindowTitle("TASS Run Configuration ");
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		setNeedsProgressMonitor(true);
	}

	/**
	 * 
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {

		// A PSelect other than 0 or 1 falls to the else branch, which reads the delay inputs.
		int PSelect = ConfigPage.getPSelectIndex();
		int TASelect = ConfigPage.getTASelectIndex();
		int CSSelect = ConfigPage.getCSSelectIndex();

		if (PSelect == 0) {
			node = ConfigPage.getNodename();
		} else if (PSelect == 1) {
			s = ConfigPage.getsequence();
			t = ConfigPage.getconstraint();
		} else {
			MinSelect = ConfigPage.getMaxMin();
			eTxt = ConfigPage.getFEvent();
			epTxt = ConfigPage.getSEvent();
			d = ConfigPage.getbdelay();
		}

		// The bound k is read for TASelect 0 and 1, and the path only for TASelect 0.
		if (TASelect < 2) {
			k = ConfigPage.getBound();
		}

		if (TASelect == 0) {
			checkpath = ConfigPage.getPath();
		}
		// Held as a final local so the anonymous runnable can capture it.
		final String projectname = ConfigPage.getProjectName();

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					doFinish(node, checkpath, k, PSelect, TASelect, CSSelect,
							MinSelect, s, t, eTxt, epTxt, d, projectname,
							monitor);

				} catch (CoreException e) {
					// A CoreException is wrapped so that the catch below can show its message.
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();

				}
			}
		};
		try {
			// fork=true runs the operation off the UI thread, and cancelable=false offers no
			// cancel. On failure an error dialog appears and Finish returns false, so the wizard
			// stays open.
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable realException = e.getTargetException();
			MessageDialog
					.openError(getShell(), "Error", realException.getMessage());
			return false;
		}
		return true;
	}

	public void doFinish(String node, String checkpath, String k, int PSelect,
			int TASelect, int CSSelect, int MinSelect, String s, String t,
			String eTxt, String epTxt, String d, String projectname,
			IProgressMonitor monitor) throws CoreException {

		// Three units of work: UI preparation, parsing and analysis.
		monitor.beginTask("", 3);

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		IProject project = root.getProject(projectname);

		// getLocation gives the file-system path of the model folder, which ProcessXML takes as a
		// string.
		IPath folderPath = project.getFolder(ResConstants.modelFolder)
				.getLocation();
		UMLpath = folderPath.toString();
		Display display = null;
		Shell shell = getShell();
		// Without a wizard shell, the workbench display is used instead.
		if (shell == null) {
			display = PlatformUI.getWorkbench().getDisplay();
		} else {
			display = shell.getDisplay();
		}

		// Console and editor work must run on the UI thread; syncExec waits for it, so the console
		// is ready and editors are saved before parsing starts.
		display.syncExec(new Runnable() {

			public void run() {

				ResultConsoleFactory cf = new ResultConsoleFactory();
				cf.openConsole();
				ResultConsoleFactory.getConsole().clearConsole();

				System.out.println("Configuration Completed!");
				System.out
						.println("The Timing Analyzer is running! please wait.....");

				// get current window
				dwindow = workbench.getActiveWorkbenchWindow();
				wbPage = dwindow.getActivePage();
				wbPage.saveAllEditors(true);
			}

		});
		monitor.worked(1);

		monitor.setTaskName("Parse Scenario-based Specifications...");
		pc = new ProcessXML(UMLpath);
		// Function works on the parsed pc.mss and pc.basicMSCs; function.mss is read again after
		// the analysis for the loop check.
		function = new Function(pc.mss, pc.basicMSCs);
		monitor.worked(1);

		monitor.setTaskName("Performing Timing Analysis...");
		// PSelect: 0 Reachability Analysis, 1 Conformance Checking, 2 Bounded Delay Analysis
		// TASelect: 0 Path-based Checking, 1 Bounded Model Checking, 2 Unbounded Model Checking
		String result = "";
		// Each matching combination sets result. A combination with no match leaves "", which
		// matches no verdict below, so nothing is printed.
		if (PSelect == 0) {

			if (TASelect == 2) {
				if (CSSelect == 0) {
					result = function.reachability(node);
				} else {
					result = function.asyncCheck("reach", node, "", "", true);
				}

			}
			if (TASelect == 0) {

				// The last boolean passed to pathCheck and boundedCheck is true exactly when
				// CSSelect is 0.
				if (CSSelect == 0) {
					result = function.pathCheck("reach", k, checkpath, node,
							"", "", true, true);

				} else {
					result = function.pathCheck("reach", k, checkpath, node,
							"", "", true, false);
				}
			}
			if (TASelect == 1) {
				if (CSSelect == 0)
					result = function.boundedCheck("reach", k, node, "", "",
							true, true);
				else
					result = function.boundedCheck("reach", k, node, "", "",
							true, false);
			}
		}

		if (PSelect == 1) {

			// Unbounded checking calls the direct method when CSSelect is 0; otherwise it calls
			// asyncCheck with a kind tag and empty strings for unused inputs.
			if (TASelect == 2) {
				if (CSSelect == 0) {
					result = function.conformance(s, t);

				} else {
					result = function.asyncCheck("conform", s, t, "", true);

				}

			}
			if (TASelect == 0) {
				if (CSSelect == 0) {
					result = function.pathCheck("conform", k, checkpath, s, t,
							"", true, true);

				} else {
					result = function.pathCheck("conform", k, checkpath, s, t,
							"", true, false);
				}

			}
			if (TASelect == 1) {
				if (CSSelect == 0) {
					result = function.boundedCheck("conform", k, s, t, "",
							true, true);
				} else {
					result = function.boundedCheck("conform", k, s, t, "",
							true, false);
				}

			}

		}

		if (PSelect == 2) {

			boolean isMin = true;
			// MinSelect 0 selects the minimum; any other value, including the default -1, selects
			// the maximum.
			if (MinSelect == 0) {
				isMin = true;
			} else {
				isMin = false;
			}
			if (TASelect == 2) {
				if (CSSelect == 0) {
					if (isMin) {

						result = function.minbounded(eTxt, epTxt, d);

					} else {
						result = function.maxbounded(eTxt, epTxt, d);
					}
				} else {
					result = function.asyncCheck("bounded", eTxt, epTxt, d,
							isMin);

				}

			}
			if (TASelect == 0) {
				try {
					// Waits 2000 ms per unit of the bound before the path check, so k "3" waits
					// 6000 ms. If k does not parse, the exception is swallowed and there is no
					// wait.
					Thread.sleep(2000 * Integer.parseInt(k));
				} catch (Exception e) {

				}
				if (CSSelect == 0) {
					result = function.pathCheck("bounded", k, checkpath, eTxt,
							epTxt, d, isMin, true);

				} else {
					result = function.pathCheck("bounded", k, checkpath, eTxt,
							epTxt, d, isMin, false);

				}

			}
			if (TASelect == 1) {
				if (CSSelect == 0)
					result = function.boundedCheck("bounded", k, eTxt, epTxt,
							d, isMin, true);
				else
					result = function.boundedCheck("bounded", k, eTxt, epTxt,
							d, isMin, false);
			}
		}
		monitor.worked(1);
		monitor.setTaskName("Timing Analysis Finished...");

		// print the verification results
		String pre = "";
		// Adds a note when the model was not loop-closed but could be transformed.
		if (!function.mss.loopClosed && function.mss.loopTransformable)
			pre = "The Loop-closed condition is not satisfied so that the model has been transformed!\n";

		// Only the listed verdict strings print a message, and only the three verdicts print the
		// note and a timestamp line.
		if (result.equals("unclosed")) {
			System.out.println("Error: Loop-unlimited condition is not satisfied!");
		} else if (result.equals("inputError")) {
			System.out.println("Input error No Analysis Performed!");
		}

		else if (result.equals("notExist")) {
			System.out.println("Input error! No Analysis Performed!");
		} else if (result.equals("true")) {
			System.out.println(pre);
			System.out.println("The problem is satisfied");
			System.out.println("**********" + (new Date()).toString()
					+ "**********");
		} else if (result.equals("false")) {
			System.out.println(pre);
			System.out.println("The problem is NOT satisfied");
			System.out.println("**********" + (new Date()).toString()
					+ "**********");
		} else if (result.equals("undecided")) {
			System.out.println(pre);
			System.out.println("The problem is undecidable");
			System.out.println("**********" + (new Date()).toString()
					+ "**********");
		}
	}

	public void addPages() {
		// The page is built from the workbench and selection stored by init.
		ConfigPage = new RunConfigWizardPage(workbench, selection);
		addPage(ConfigPage);
	}
}
