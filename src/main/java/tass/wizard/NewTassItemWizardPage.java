/*
 * A wizard page that collects a new project's name and a choice between creating new UML models
 * and importing them from a directory. Every name edit, radio change, directory edit or browse
 * runs updatePageComplete. It requires a non-empty name that is not an existing workspace project.
 * In import mode it also requires a directory holding at least one file whose name contains
 * ".uml". The wizard reads the result through getProjectName, getModelPath and getSelection.
 * createControl must run before setProjectName or getSelection, because both use widgets it
 * creates.
 */
package tass.wizard;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import tass.util.FilesFilter;

public class NewTassItemWizardPage extends WizardPage {

	private Text text;
	private Text directoryText;
	private String projectname;
	private String modelPath;
	private Button CreateButton;
	private Button ImportButton;
	private Button browseButton;
	private Label label_1;
	private Label label_2;
	/**
	 * Reset on each validation to the workspace handle for the current name, and used only for the
	 * existence check.
	 */
	private IProject project = null;

	public NewTassItemWizardPage() {

		super("WizardPage");
		setTitle("create a Tass project");
		setDescription("Import the UML profiles or Create new UML profiles");
		setImageDescriptor(ImageKeys
				.getImageDescriptor(ImageKeys.IMG_WIZARD_NEW));

	}

	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		setControl(container);

		Group ProjectName = new Group(container, SWT.NONE);
		ProjectName.setText("Input project name");
		GridLayout PNLayout = new GridLayout();
		PNLayout.numColumns = 2;
		PNLayout.marginHeight = 20;
		ProjectName.setLayout(PNLayout);

		label_1 = new Label(ProjectName, SWT.NONE);
		label_1.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
				false, false));
		label_1.setText("project name  ");

		text = new Text(ProjectName, SWT.BORDER);
		GridData gd_text = new GridData(GridData.FILL, GridData.CENTER, true,
				false);
		gd_text.widthHint = 368;
		text.setLayoutData(gd_text);
		// The listener copies the text into projectname before validating, so updatePageComplete
		// always sees the latest name.
		text.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				projectname = text.getText();
				updatePageComplete();

			}
		});

		Group Models = new Group(container, SWT.NONE);
		Models.setText("UML Models");
		GridLayout ModelsLayout = new GridLayout();
		ModelsLayout.numColumns = 3;
		ModelsLayout.marginHeight = 30;
		Models.setLayout(ModelsLayout);

		CreateButton = new Button(Models, SWT.RADIO);
		GridData CBgrid = new GridData();
		CBgrid.horizontalSpan = 2;
		CreateButton.setLayoutData(CBgrid);
		CreateButton.setText("Create New UML Models");
		CreateButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			// Create mode disables the directory widgets. Because updatePageComplete decides
			// import mode by browseButton.getEnabled(), this also drops the directory check.
			public void widgetSelected(SelectionEvent e) {
				directoryText.setEnabled(false);
				label_2.setEnabled(false);
				browseButton.setEnabled(false);
				updatePageComplete();
			}
		});
		// The group has 3 columns and the radio spans 2, so this empty label fills the third cell
		// and the next radio starts a new row.
		new Label(Models, SWT.NONE);

		ImportButton = new Button(Models, SWT.RADIO);
		GridData IBgrid = new GridData();
		IBgrid.horizontalSpan = 2;
		ImportButton.setLayoutData(IBgrid);
		ImportButton.setText("Import Exsiting UML Models");
		ImportButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {

			}

			// Import mode enables the directory widgets, so the next validation also checks
			// modelPath.
			public void widgetSelected(SelectionEvent e) {
				directoryText.setEnabled(true);
				label_2.setEnabled(true);
				browseButton.setEnabled(true);
				updatePageComplete();

			}
		});

		new Label(Models, SWT.NONE);

		label_2 = new Label(Models, SWT.NONE);
		label_2.setLayoutData(new GridData(GridData.FILL, GridData.CENTER,
				false, false));
		label_2.setText("Directory:       ");

		directoryText = new Text(Models, SWT.BORDER);
		GridData dt_text = new GridData(GridData.FILL, GridData.CENTER, true,
				false);
		dt_text.widthHint = 290;

		directoryText.setLayoutData(dt_text);
		directoryText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {

				modelPath = directoryText.getText();
				updatePageComplete();
			}

		});

		browseButton = new Button(Models, SWT.NONE);
		browseButton.setText("Browse..");
		GridData buttonData = new GridData(GridData.FILL, GridData.CENTER,
				false, false);
		buttonData.widthHint = 70;
		buttonData.horizontalIndent = 5;
		browseButton.setLayoutData(buttonData);
		browseButton.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog Dd = new DirectoryDialog(getShell(),SWT.OPEN);
				Dd.setText("select a folder");
				Dd.setMessage("Select the directory for the UML Diargrams");
				String selected = Dd.open();
				// A cancelled dialog returns null and the old text stays. Setting the text fires
				// the directory listener, which updates modelPath.
				if (selected != null) {
					directoryText.setText(selected);
				}
				updatePageComplete();
			}
		});

		// Starts in create mode with the directory widgets off, then validates once. The name is
		// still null at this point, so the page opens incomplete and shows the name prompt.
		CreateButton.setSelection(true);
		directoryText.setEnabled(false);
		browseButton.setEnabled(false);
		label_2.setEnabled(false);
		updatePageComplete();
	}

	
	public String getProjectName() {
		return projectname;
	}

	public void updatePageComplete() {
		// Each early return leaves the page incomplete; only a run that reaches the end marks it
		// complete.
		setPageComplete(false);
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		if (projectname == null || projectname.equals("")) {
			setMessage(null);
			setErrorMessage("Please input the name of the new Project!");
			return;
		} else {
			project = root.getProject(projectname);
			if (project.exists()) {
				setMessage(null);
				setErrorMessage("The TASS project has already existed!!");
				return;
			}
				// The enabled state of the browse button stands for import mode.
				if (browseButton.getEnabled()) {
					if (modelPath == null || modelPath.equals("")) {
						setMessage(null);
						setErrorMessage("The model can't be empty!");
						return;
					}
					else {
						File directory = new File(modelPath);
						// listFiles returns null when the path is not a directory or cannot be
						// read. A null result and an empty match both count as a missing model.
						// For example, a folder holding only "a.txt" gives length 0 and an error.
						File[] allfiles = directory.listFiles(new FilesFilter());
						if(allfiles==null||allfiles.length==0)
						{
							setMessage(null);
							setErrorMessage("The model does not exist!");
							return;
						}
					}
					
				} 
			setPageComplete(true);
			// Once validation passes, the directory field becomes read-only.
			directoryText.setEditable(false);
			setMessage(null);
			setErrorMessage(null);
			return;
		}

	}

	/**
	 * setText fires the name listener, which validates again; the field is then locked. The
	 * widgets must already exist.
	 */
	public void setProjectName(String name) {
		projectname = name;
		text.setText(projectname);
		text.setEditable(false);
	}

	public String getModelPath() {
		return modelPath;
	}

	/**
	 * Returns 0 for create mode and 1 whenever the create radio is not selected.
	 */
	public int getSelection() {

		if (CreateButton.getSelection())
			return 0;
		else
			return 1;
	}
}
