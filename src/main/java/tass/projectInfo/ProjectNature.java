/*
 * Keeps the builder named by BUILDER_ID in a project's build spec. configure appends one command
 * for it unless one is already there. deconfigure cuts out the first such command and closes the
 * gap. Both read and write the description of the project given to setProject, so that call must
 * come first.
 */
package tass.projectInfo;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of a Tass project; it puts ProjectBuilder into the project's build spec
 */
public class ProjectNature implements IProjectNature {

	/**
	 * A new Tass project's first build command carries this name, as the wizard test checks.
	 */
	public static final String BUILDER_ID = "Tass.tassbuilder";

	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(BUILDER_ID))
				return;
		}
		// Example: a spec of two commands becomes three, with the new command at index 2 and the
		// old ones keeping their order.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		ICommand command = desc.newCommand();
		command.setBuilderName(BUILDER_ID);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		project.setDescription(desc, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(BUILDER_ID)) {
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				// Shifts the commands after i down by one. Removing index 1 of four keeps 0, 2 and
				// 3 in that order.
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				desc.setBuildSpec(newCommands);
				project.setDescription(desc, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
