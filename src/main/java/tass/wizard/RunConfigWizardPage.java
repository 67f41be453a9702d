/*
 * Collects a run configuration on a wizard page: a project name, a timing analyzer, a composition
 * semantics and a problem kind, plus the text inputs that the chosen analyzer and problem need.
 * createControl builds the project field and three combos, then createInputArea builds an input
 * group whose rows depend on the analyzer and problem indices, and rebuilds it when either
 * changes. Each text field's listener copies its text into a String field and calls
 * updatePageComplete, which checks the project's nature and the required inputs and then marks the
 * page complete or shows the first error. The String fields outlive each rebuilt group because new
 * text widgets are seeded from them, and the getters hand these values to the caller.
 */
package tass.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

import tass.util.ResConstants;

public class RunConfigWizardPage extends WizardPage {

	/**
	 * Text widgets of the current input area; createInputArea replaces them each time it rebuilds
	 * the group, so they refer only to the widgets built most recently.
	 */
	private Text PathText;
	private Text BoundText;
	private Text NodenameText;
	private Text txtProject;
	private Text ConstraintText;
	private Text SequenceText;
	private Text FEText;
	private Text SEText;
	private Text bdelayText;

	/**
	 * Values typed so far, all starting as empty strings; they are kept when the input area is
	 * rebuilt and reloaded into the new widgets.
	 */
	private String Path;
	private String Bound;
	private String Nodename;
	private String projectname;
	private String constraint;
	private String sequence;
	private String SEvent; // Second Event
	private String FEvent; // First Event
	private String bdelay; // Bounded Delay

	/**
	 * Selected indices of the analyzer, problem and semantics combos; each is read by
	 * createInputArea, updatePageComplete or the getters.
	 */
	private int TASelectIndex;
	private int PSelectIndex;
	private int CSSelectIndex;

	/**
	 * Starting these at -1, which no real index equals, makes the first createInputArea call
	 * always build the group.
	 */
	private int BeforeTA; // record the index before change
	private int BeforePS;

	private Combo TAcombo;
	private Combo Pcombo;
	private Combo CScombo;

	private Button button_Min;
	private Button button_Max;

	private IWorkbench workbench;
	private IStructuredSelection selection;

	/**
	 * Being static, this one reference is shared by every instance of the page; createInputArea
	 * disposes it only when it is a child of the container passed in.
	 */
	private static Group Inputarea;

	private IProject project;

	/**
	 * Keeps the selection so createControl can prefill the project name, and seeds every input
	 * value with an empty string.
	 */
	public RunConfigWizardPage(IWorkbench workbench,
			IStructuredSelection selection) {
		super("Run Configuration");
		setTitle("Run Configuration ");
		setDescription("input the configuration information");
		setImageDescriptor(ImageKeys.getImageDescriptor(ImageKeys.IMG_WIZARD_CONFIG));
		this.workbench = workbench;
		this.selection = selection;
		this.Path = "";
		this.Bound = "";
		this.Nodename = "";
		this.projectname = "";
		this.constraint = "";
		this.sequence = "";
		this.SEvent = "";
		this.FEvent = "";
		this.bdelay = "";

		this.TASelectIndex = 0;
		// Problem index 2 is the third item, so the page opens on the bounded-delay inputs.
		this.PSelectIndex = 2;
		this.CSSelectIndex = 0;

		BeforeTA = -1;
		BeforePS = -1;

	}

	/**
	 * Builds the project group and the styles group, selects the default combo items, builds the
	 * first input area and validates at once so the first missing input is reported when the page
	 * opens.
	 */
	@Override
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();

		container.setLayout(gridLayout);
		setControl(container);

		// set the default project name as the selected project
		Object o1 = selection == null ? null : selection.getFirstElement();
		// The first selected element is adapted to a resource; with no selection or no adaptable
		// element the project field starts empty.
		IResource r1 = Adapters.adapt(o1, IResource.class);
		IProject projecttemp = r1 == null ? null : r1.getProject();

		Group ProjectGroup = new Group(container, SWT.NONE);
		ProjectGroup.setText("Project ");
		GridLayout PGLayout = new GridLayout();
		PGLayout.numColumns = 2;
		PGLayout.marginHeight = 15;
		ProjectGroup.setLayout(PGLayout);

		new Label(ProjectGroup, SWT.NONE).setText("Project Name      ");
		txtProject = new Text(ProjectGroup, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.widthHint = 370;
		txtProject.setLayoutData(gridData);
		txtProject.setText(projecttemp == null ? "" : projecttemp.getName());
		// The initial text is set before the listener is added, so the field value is copied here
		// by hand.
		this.projectname = txtProject.getText();
		txtProject.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Text text = (Text) e.getSource();
				projectname = text.getText();
				updatePageComplete();
			}
		});

		Group Style = new Group(container, SWT.NONE);
		Style.setText("    Select Styles ");
		GridLayout StyleLayout = new GridLayout();
		StyleLayout.numColumns = 2;
		StyleLayout.marginHeight = 20;
		StyleLayout.marginWidth = 73;
		Style.setLayout(StyleLayout);

		Label label_3 = new Label(Style, SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		label_3.setText("    Timing Analyzer      ");

		TAcombo = new Combo(Style, SWT.NONE);
		GridData TA_combo = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		TA_combo.widthHint = 160;
		TAcombo.setLayoutData(TA_combo);
		TAcombo.setItems(new String[] { "Path-Oriented Timing Analyzer",
				"Bounded Timing Analyzer", "Loop-unlimited Timing Analyzer" });
		TAcombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.getSource();
				// The old index is saved before the new one is read so that createInputArea can
				// compare the two and rebuild only on a real change.
				BeforeTA = TASelectIndex;
				TASelectIndex = combo.getSelectionIndex();
				createInputArea(container);
				updatePageComplete();
			}
		});

		Label label_4 = new Label(Style, SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		label_4.setText("    Composition Semantics      ");

		CScombo = new Combo(Style, SWT.NONE);
		GridData CS_combo = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		CS_combo.widthHint = 160;
		CScombo.setLayoutData(CS_combo);
		CScombo.setItems(new String[] { "Sync.Mode", "Async.Mode" });
		CScombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.getSource();
				// No input row depends on the semantics choice, so only validation runs here.
				CSSelectIndex = combo.getSelectionIndex();
				updatePageComplete();
			}
		});

		Label label_5 = new Label(Style, SWT.NONE);
		label_5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false));
		label_5.setText("problem      ");

		Pcombo = new Combo(Style, SWT.NONE);
		GridData P_combo = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		P_combo.widthHint = 160;
		Pcombo.setLayoutData(P_combo);
		Pcombo.setItems(new String[] { "Reachability Analysis",
				"Constraint Conformance Analysis", "Bounded Delay Analysis" });
		Pcombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo combo = (Combo) e.getSource();
				BeforePS = PSelectIndex;
				PSelectIndex = combo.getSelectionIndex();
				createInputArea(container);
				updatePageComplete();
			}
		});

		// Selecting items in code raises no selection event, so the input area is built and
		// validated explicitly just after.
		TAcombo.select(TASelectIndex);
		CScombo.select(CSSelectIndex);
		Pcombo.select(PSelectIndex);
		createInputArea(container);
		updatePageComplete();
	}

	/**
	 * hasNature throws a CoreException for a project that does not exist or is closed; that is
	 * printed and counts as not a Tass project.
	 */
	private boolean isTassProject(IProject project) {
		try {
			return project.hasNature(ResConstants.TassProjectNature);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Rebuilds the input group only if the analyzer or problem index differs from the one last
	 * built. For example, with problem 2 and a change from analyzer 0 to 1, BeforeTA 0 differs
	 * from 1, so the old group is disposed and the new one gets the two radio buttons, the two
	 * event fields, the delay field and a single Bound field.
	 */
	public void createInputArea(Composite container) {

		if (BeforeTA != TASelectIndex || BeforePS != PSelectIndex) {

			// Only the old input group is disposed; the project and styles groups stay, and the
			// new group is added last so it appears below them.
			Control[] allchildren = container.getChildren();
			for (int i = 0; i < allchildren.length; i++) {
				if (allchildren[i].equals(Inputarea)) {
					allchildren[i].dispose();
				}
			}

			Inputarea = new Group(container, SWT.NONE);
			Inputarea.setText("Input Area");
			GridLayout InputLayout = new GridLayout();
			InputLayout.numColumns = 2;
			InputLayout.marginHeight = 25;
			Inputarea.setLayout(InputLayout);

			// Problem 0 shows a node name and problem 1 shows sequence and constraint; every other
			// index, 2 or any other value, gets the bounded-delay rows.
			if (PSelectIndex == 0) {
				Label label3 = new Label(Inputarea, SWT.NONE);
				label3.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label3.setText("Input Node Name      ");
				NodenameText = new Text(Inputarea, SWT.BORDER);
				NodenameText.setText(Nodename);
				GridData IN_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				IN_text.widthHint = 350;
				NodenameText.setLayoutData(IN_text);
				NodenameText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						Nodename = text.getText();
						updatePageComplete();
					}
				});

			} else if (PSelectIndex == 1) {
				Label label5 = new Label(Inputarea, SWT.NONE);
				label5.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label5.setText("Input the sequence      ");
				SequenceText = new Text(Inputarea, SWT.BORDER);
				SequenceText.setText(sequence);
				GridData IS_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				SequenceText.setLayoutData(IS_text);
				SequenceText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						sequence = text.getText();
						updatePageComplete();
					}
				});

				Label label4 = new Label(Inputarea, SWT.NONE);
				label4.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label4.setText("Input the constraint      ");
				ConstraintText = new Text(Inputarea, SWT.BORDER);
				ConstraintText.setText(constraint);
				GridData constraint_text = new GridData(SWT.FILL, SWT.CENTER,
						true, false);
				constraint_text.widthHint = 338;
				ConstraintText.setLayoutData(constraint_text);
				ConstraintText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						constraint = text.getText();
						updatePageComplete();
					}
				});
			} else {
				// In the two-column grid the two radio buttons share one row.
				button_Min = new Button(Inputarea, SWT.RADIO);
				button_Min.setText("minimal");
				button_Max = new Button(Inputarea, SWT.RADIO);
				button_Max.setText("maximal");

				Label label6 = new Label(Inputarea, SWT.NONE);
				label6.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label6.setText("First Event e      ");
				FEText = new Text(Inputarea, SWT.BORDER);
				FEText.setText(FEvent);
				GridData FE_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				FE_text.widthHint = 357;
				FEText.setLayoutData(FE_text);
				FEText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						FEvent = text.getText();
						updatePageComplete();
					}
				});

				Label label7 = new Label(Inputarea, SWT.NONE);
				label7.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label7.setText("Second Event e'      ");
				SEText = new Text(Inputarea, SWT.BORDER);
				SEText.setText(SEvent);
				GridData SE_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				SEText.setLayoutData(SE_text);
				SEText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						SEvent = text.getText();
						updatePageComplete();
					}
				});

				Label label8 = new Label(Inputarea, SWT.NONE);
				label8.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label8.setText("Bounded Delay      ");
				bdelayText = new Text(Inputarea, SWT.BORDER);
				bdelayText.setText(bdelay);
				GridData BD_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				bdelayText.setLayoutData(BD_text);
				bdelayText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						bdelay = text.getText();
						updatePageComplete();
					}
				});

				// Each rebuild resets the choice to minimal, so an earlier choice of maximal is
				// not kept.
				button_Min.setSelection(true);
			}

			// Analyzer 1 adds only a Bound row, analyzer 0 adds Path and Bound, and analyzer 2
			// adds neither; Bound is reloaded from the same field, so its value carries over
			// between analyzers 0 and 1.
			if (TASelectIndex == 1) {
				Label label2 = new Label(Inputarea, SWT.NONE);
				label2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label2.setText("Input Bound      ");
				BoundText = new Text(Inputarea, SWT.BORDER);
				BoundText.setText(Bound);
				GridData IB_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				BoundText.setLayoutData(IB_text);
				BoundText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						Bound = text.getText();
						updatePageComplete();
					}
				});
			}

			if (TASelectIndex == 0) {
				Label label = new Label(Inputarea, SWT.NONE);
				label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label.setText("Input Path      ");
				PathText = new Text(Inputarea, SWT.BORDER);
				PathText.setText(Path);
				GridData IP_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				PathText.setLayoutData(IP_text);
				PathText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						Path = text.getText();
						updatePageComplete();
					}
				});

				Label label2 = new Label(Inputarea, SWT.NONE);
				label2.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER,
						false, false));
				label2.setText("Input Bound      ");
				BoundText = new Text(Inputarea, SWT.BORDER);
				BoundText.setText(Bound);
				GridData IB_text = new GridData(SWT.FILL, SWT.CENTER, true,
						false);
				BoundText.setLayoutData(IB_text);
				BoundText.addModifyListener(new ModifyListener() {
					public void modifyText(ModifyEvent e) {
						Text text = (Text) e.getSource();
						Bound = text.getText();
						updatePageComplete();
					}
				});
			}
			// Resizes the container to fit the new group.
			container.pack(true);
		}
		// Recording the built indices even when nothing changed keeps the next comparison in step
		// with what is shown.
		BeforePS = PSelectIndex;
		BeforeTA = TASelectIndex;
	}

	/**
	 * Clears completion first so that every early return leaves the page incomplete; checks run in
	 * the order project, problem inputs, analyzer inputs, and only the first failure's message is
	 * shown.
	 */
	public void updatePageComplete() {
		setPageComplete(false);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		// check the project: getProject takes only a valid project name, which an empty name is
		// not, and returns a handle even for a name that matches no project, which the nature
		// check rejects.
		if (!workspace.validateName(this.projectname, IResource.PROJECT).isOK()
				|| !isTassProject(this.project = root.getProject(this.projectname))) {
			// The normal message is cleared so that only the error message is shown.
			setMessage(null);
			setErrorMessage("This project is not a Tass project!");
			return;
		}

		// check problem input
		if (PSelectIndex == 0) {
			if (Nodename == null || Nodename.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the Nodename!");
				return;
			}
		} else if (PSelectIndex == 1) {
			// The constraint is checked before the sequence, so with both empty the constraint
			// error is the one shown.
			if (constraint == null || constraint.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the constraint!");
				return;
			}
			if (sequence == null || sequence.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the sequence!");
				return;
			}
		} else {
			if (FEvent == null || FEvent.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the first event e!");
				return;
			}
			if (SEvent == null || SEvent.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the second event e'!");
				return;
			}
			if (bdelay == null || bdelay.equals("")) {
				setMessage(null);
				setErrorMessage("Please input the bounded delay!");
				return;
			}
		}

		// check timing analyzer input
		if ((TASelectIndex < 2) && (Bound == null || Bound.equals(""))) {
			setMessage(null);
			setErrorMessage("Please input the Bound!");
			return;
		}
		if (TASelectIndex == 0 && (Path == null || Path.equals(""))) {
			setMessage(null);
			setErrorMessage("Please input the Path!");
			return;
		}

		// Success clears both the normal and error messages.
		setPageComplete(true);
		setMessage(null);
		setErrorMessage(null);
	}

	/**
	 * Returns the last Path typed even if the current analyzer shows no Path field, so callers
	 * should check getTASelectIndex before using it.
	 */
	public String getPath()

	{
		return Path;
	}

	/**
	 * Bound is shared by analyzers 0 and 1, so it keeps the value typed under either of them.
	 */
	public String getBound()

	{
		return Bound;
	}

	public String getNodename() {
		return Nodename;
	}

	/**
	 * Like the other getters, this returns the last typed value whichever problem is currently
	 * selected.
	 */
	public String getconstraint() {
		return constraint;
	}

	public String getsequence() {
		return sequence;
	}

	public String getFEvent() {
		return FEvent;
	}

	public String getSEvent() {
		return SEvent;
	}

	public String getbdelay() {
		return bdelay;
	}

	/**
	 * 0 is path-oriented, 1 bounded and 2 loop-unlimited, in the combo's item order.
	 */
	public int getTASelectIndex() {
		return TASelectIndex;
	}

	/**
	 * 0 is reachability, 1 constraint conformance and 2 bounded delay, in the combo's item order.
	 */
	public int getPSelectIndex() {
		return PSelectIndex;
	}

	/**
	 * 0 is sync mode and 1 async mode.
	 */
	public int getCSSelectIndex() {
		return CSSelectIndex;
	}

	/**
	 * Returns the text as typed; updatePageComplete has checked it against the workspace only if
	 * the page is complete.
	 */
	public String getProjectName() {
		return this.projectname;
	}

	/**
	 * Returns 0 for minimal and 1 for maximal; it reads the radio button built in the
	 * bounded-delay input area, so that area must be the one currently shown.
	 */
	public int getMaxMin() {
		if (button_Min.getSelection())
			return 0;
		else
			return 1;
	}
}
