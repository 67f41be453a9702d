package tass.views;

import java.io.PrintStream;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleFactory;
import org.eclipse.ui.console.MessageConsole;

/**
 * Opens the console that shows the results of the timing analysis; System.out is pointed at it.
 */
public class ResultConsoleFactory implements IConsoleFactory {

	/**
	 * One console serves all factories; it is made and registered on the first getConsole.
	 */
	private static MessageConsole console;

	public void openConsole() {
		ConsolePlugin.getDefault().getConsoleManager().showConsoleView(getConsole());
		// Each open sets a new autoflushing stream as System.out. The previous System.out is not
		// kept here.
		System.setOut(new PrintStream(console.newMessageStream(), true));
	}

	public static MessageConsole getConsole() {
		if (console == null) {
			console = new MessageConsole("TASS Result Console", null);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		}
		return console;
	}
}
