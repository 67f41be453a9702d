/*
 * Checks the timing analyses end to end on the ATM and loop models in src/test/resources, or on
 * edited copies written to a temporary directory. verdicts runs one problem through three
 * analyzers in sync and async mode. all builds the six equal verdicts expected back, and
 * assertTerms compares parsed constraint terms in order. Each analyzer call gets a model freshly
 * parsed by load.
 */
package tass.analyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each analysis is run as RunConfigWizard.doFinish runs one, on the models in src/test/resources.
 */
class AnalysisTest {

	static final String ATM = new File("src/test/resources/atm").getAbsolutePath();
	static final String LOOPS = new File("src/test/resources/loops").getAbsolutePath();

	/**
	 * Parses the models in dir with ProcessXML and hands its state machine and basic charts to a
	 * new Function, which every analysis here is called on.
	 */
	static Function load(String dir) {
		ProcessXML pc = new ProcessXML(dir);
		return new Function(pc.mss, pc.basicMSCs);
	}

	/**
	 * The verdicts of the loop-unlimited, path-oriented and bounded analyzers, in sync and then in
	 * async mode, each on a freshly parsed model.
	 */
	static List<String> verdicts(String type, String path, String p1, String p2, String p3, boolean isMin) {
		List<String> results = new ArrayList<String>();
		// The six results come in this order: direct analyzer, path check, bounded check, first in
		// sync mode and then in async mode.
		for (boolean sync : new boolean[] { true, false }) {
			Function f = load(ATM);
			// Async mode goes through asyncCheck for any problem type. Sync mode picks the
			// analyzer method by type, with isMin choosing the minimal or maximal bounded-delay
			// check.
			if (!sync)
				results.add(f.asyncCheck(type, p1, p2, p3, isMin));
			else if (type.equals("reach"))
				results.add(f.reachability(p1));
			else if (type.equals("conform"))
				results.add(f.conformance(p1, p2));
			else
				results.add(isMin ? f.minbounded(p1, p2, p3) : f.maxbounded(p1, p2, p3));
			results.add(load(ATM).pathCheck(type, "1", path, p1, p2, p3, isMin, sync));
			// The bound is passed as a string; inputErrors shows that a non-numeric one such as
			// three is rejected.
			results.add(load(ATM).boundedCheck(type, "3", p1, p2, p3, isMin, sync));
		}
		return results;
	}

	static List<String> all(String verdict) {
		// Six copies, one for each entry verdicts returns.
		return Collections.nCopies(6, verdict);
	}

	@Test
	void reachability() {
		assertEquals(all("true"), verdicts("reach", "Login^Cash", "Cash", "", "", true));
		// <=r3-s1<=0 cannot hold once the card has taken time to arrive
		assertEquals(all("false"), verdicts("reach", "Login^Reject", "Reject", "", "", true));
		// a path may end in its repeated part
		assertEquals("true", load(ATM).pathCheck("reach", "1", "Login(Cash)", "Cash", "", "", true, true));
	}

	@Test
	void constraintConformance() {
		// 4<=r2-s1<=7 is met on Login^Cash. Narrowing the upper end to 6 or the lower end to 5
		// gives false, so r2-s1 spans exactly 4 to 7 there.
		assertEquals(all("true"), verdicts("conform", "Login^Cash", "Login^Cash", "4<=r2-s1<=7", "", true));
		assertEquals(all("false"), verdicts("conform", "Login^Cash", "Login^Cash", "4<=r2-s1<=6", "", true));
		assertEquals(all("false"), verdicts("conform", "Login^Cash", "Login^Cash", "5<=r2-s1<=7", "", true));
		// backtracking leaves the A of P^A on the path and takes back only the spliced B^A
		assertEquals("undecided", load(LOOPS).conformance("B^A", "<=rb-sa<=0"));
	}

	@Test
	void minimalBoundedDelay() {
		// Same 4 to 7 range as in the conformance checks: a minimal bound of 4 holds and 5 does
		// not.
		assertEquals(all("true"), verdicts("bounded", "Login^Cash", "r2", "s1", "4", true));
		assertEquals(all("false"), verdicts("bounded", "Login^Cash", "r2", "s1", "5", true));
	}

	@Test
	void maximalBoundedDelay() {
		// Upper end of that range: a maximal bound of 7 holds and 6 does not.
		assertEquals(all("true"), verdicts("bounded", "Login^Cash", "r2", "s1", "7", false));
		assertEquals(all("false"), verdicts("bounded", "Login^Cash", "r2", "s1", "6", false));
	}

	@Test
	void communicationTimeRaisesTheDelay(@TempDir Path dir) throws IOException {
		String model = Files.readString(Path.of(ATM, "ATM.uml"));
		// The copy keeps the file name ATM.uml, so load finds the edited model in the temporary
		// directory.
		Files.writeString(dir.resolve("ATM.uml"), model.replace("User,ATM,2", ""));
		Function f = load(dir.toString());
		// without the 2 units the card and the money take, r2-s1 can be as small as 2
		assertEquals("false", f.minbounded("r2", "s1", "4"));
		// Loads again rather than reusing f, so this call also starts from a freshly parsed model.
		assertEquals("true", load(dir.toString()).minbounded("r2", "s1", "2"));
	}

	@Test
	void inputErrors(@TempDir Path dir) throws IOException {
		assertEquals("inputError", load(ATM).reachability("Nowhere"));
		assertEquals("inputError", load(ATM).conformance("Login^Reject^Cash", "1<=r2-s1"));
		assertEquals("inputError", load(ATM).conformance("Login^Cash", "r2-s1"));
		// An empty second argument makes pathCheck answer notExist rather than inputError.
		assertEquals("notExist", load(ATM).pathCheck("conform", "", "Login^Cash", "Login^Cash", "r2-s1", "", true, true));
		assertEquals("inputError", load(ATM).boundedCheck("reach", "three", "Cash", "", "", true, true));
		// The preemptive timeout stops the call and fails the test if a bound of 0 on the loop
		// model runs past ten seconds.
		assertEquals("notExist", assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> load(LOOPS).boundedCheck("reach", "0", "B", "", "", true, true)));
		assertEquals("inputError", load(ATM).minbounded("r2", "s1", "four"));

		// A valid ATM.uml sits next to a truncated Broken.uml. Loading must throw, with a message
		// that begins with the failing file's name.
		Files.copy(Path.of(ATM, "ATM.uml"), dir.resolve("ATM.uml"));
		Files.writeString(dir.resolve("Broken.uml"), "<uml:Model");
		RuntimeException e = assertThrows(RuntimeException.class, () -> load(dir.toString()));
		assertTrue(e.getMessage().startsWith("Broken.uml: "), e.getMessage());
	}

	@Test
	void loopConditions(@TempDir Path dir) throws IOException {
		MSS mss = load(ATM).mss;
		mss.checkLoopCondition();
		// The ATM model has no cycle reachable from its initial state, so checkLoopCondition
		// leaves all three flags true.
		assertTrue(mss.loopset.isEmpty());
		assertTrue(mss.loopClosed && mss.loopTransformable && mss.loopUnlimited);

		// A and B form a loop, and <=sa-rp<=5 ties A to P outside it
		mss = load(LOOPS).mss;
		// checkLoopCondition fills left, right and the flags, so it must run before they are read.
		mss.checkLoopCondition();
		assertEquals(1, mss.loopset.size());
		assertEquals("A", mss.singleLoopList.get(0).startNode.name);
		assertEquals("P", mss.singleLoopList.get(0).left.get(0).name);
		assertTrue(mss.singleLoopList.get(0).right.isEmpty());
		assertFalse(mss.loopClosed);
		// Still transformable because exactly one cycle starts at A. loopUnlimited is false since
		// a loop exists and the constraint has an upper bound.
		assertTrue(mss.loopTransformable);
		assertFalse(mss.loopUnlimited);

		// a second loop A C A starts at A too: one more pass through A is no longer enough
		String model = Files.readString(Path.of(LOOPS, "Loops.uml"));
		// Adds the transitions A to C and C back to A inside the region, so a second cycle from A
		// joins the first.
		Files.writeString(dir.resolve("Loops.uml"), model.replace("</region>",
				"<transition xmi:id=\"t5\" source=\"nA\" target=\"nC\"/><transition xmi:id=\"t6\" source=\"nC\" target=\"nA\"/></region>"));
		Function f = load(dir.toString());
		assertEquals("unclosed", f.reachability("B"));
		assertEquals(2, f.mss.loopset.size());
		// starts becomes 2 for the loop of A, so loopTransformable turns false, while loopClosed
		// is already false from the tie to P.
		assertFalse(f.mss.loopTransformable);
	}

	@Test
	void constraintForms() {
		// Terms list the bounds first, then the variables in order of first appearance; the
		// subtracted event gets coefficient -1.
		assertTerms(Function.parseConstraints("1<=r1-s1<=3"), "lowerbound", 1, "upperbound", 3, "r1", 1, "s1", -1);
		assertTerms(Function.parseConstraints("<=r1-s1<=3"), "upperbound", 3, "r1", 1, "s1", -1);
		assertTerms(Function.parseConstraints("2<=r2-s1"), "lowerbound", 2, "r2", 1, "s1", -1);
		// 3(x-y)-(z-x) expands to 3x-3y-z+x, so x collects 4, y -3 and z -1.
		assertTerms(Function.parseConstraints("2<=3(x-y)-(z-x)<=9"), "lowerbound", 2, "upperbound", 9, "x", 4, "y", -3,
				"z", -1);
		// Text without any bound is not taken as a constraint, so the parser returns null.
		assertNull(Function.parseConstraints("r1-s1"));
	}

	/**
	 * Compares name=coefficient strings in order. The expected numbers are widened to double, so 1
	 * matches 1.0.
	 */
	static void assertTerms(ArrayList<Variable> terms, Object... expected) {
		List<String> actual = new ArrayList<String>();
		for (Variable v : terms)
			actual.add(v.name + "=" + v.coefficient);
		List<String> wanted = new ArrayList<String>();
		for (int i = 0; i < expected.length; i += 2)
			wanted.add(expected[i] + "=" + ((Number) expected[i + 1]).doubleValue());
		assertEquals(wanted, actual);
	}
}
