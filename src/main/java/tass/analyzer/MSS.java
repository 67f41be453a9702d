package tass.analyzer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The MSS: a state machine whose states stand for the basic MSCs of the same name
 */
public class MSS {
	String name;
	ArrayList<Node> nodes; //for XMLReader
	ArrayList<Succ> successes; //for XMLReader
	Node[] node;
	Succ[] succ;
	Node initial;
	Node finalNode;
	String comTimeString;
	ArrayList<String[]> comTime; //sender, receiver, delay
	ArrayList<ArrayList<Variable>> consArray;
	ArrayList<Node[]> loopset; //each cycle begins with its start node
	ArrayList<SingleLoop> singleLoopList;

	public boolean loopClosed;
	public boolean loopTransformable;
	boolean loopUnlimited;

	public MSS(String name) {
		this.name = name;
		nodes = new ArrayList<Node>();
		successes = new ArrayList<Succ>();
		comTimeString = "";
		comTime = new ArrayList<String[]>();
		consArray = new ArrayList<ArrayList<Variable>>();
		loopset = new ArrayList<Node[]>();
		singleLoopList = new ArrayList<SingleLoop>();
	}

	/**
	 * Parses the global constraints, one per line, as bMSC.setConstraints does
	 */
	public void setConstraints(String text) {
		// Only "\r\n" ends a line, so text with bare "\n" breaks is parsed as one constraint.
		// Blank lines and lines that parseConstraints rejects with null are dropped. Each call
		// replaces the earlier constraints.
		String[] cons = text.split("\r\n");
		consArray.clear();
		for (int i = 0; i < cons.length; i++) {
			if (!cons[i].trim().equals("")) {
				ArrayList<Variable> a = Function.parseConstraints(cons[i]);
				if (a != null)
					consArray.add(a);
			}
		}
	}

	/**
	 * Links the states to their charts and the transitions to their states, reads the
	 * communication times and finds the loops reachable from the initial state
	 */
	public void consumate(ArrayList<bMSC> basicMSCs) {
		// The arrays are snapshots of the XMLReader lists. States or transitions added later are
		// not seen until consumate runs again.
		node = nodes.toArray(new Node[nodes.size()]);
		succ = successes.toArray(new Succ[successes.size()]);
		for (int i = 0; i < node.length; i++) {
			for (int j = 0; j < basicMSCs.size(); j++) {
				// The first chart with the same name wins. A state with no such chart gets no
				// setRef call.
				if (basicMSCs.get(j).getName().equals(node[i].name)) {
					node[i].setRef(basicMSCs.get(j));
					break;
				}
			}
			// Only the first state named "initial" counts. findLoops below starts from it and
			// reads its id, so the model needs one.
			if (initial == null && node[i].name.equals("initial"))
				initial = node[i];
			if (finalNode == null && node[i].name.equals("final"))
				finalNode = node[i];
		}
		// Ends are matched by id. If two states share an id, the later one in the array is kept.
		for (int i = 0; i < succ.length; i++) {
			for (int j = 0; j < node.length; j++) {
				if (node[j].id.equals(succ[i].pre))
					succ[i].setPreNode(node[j]);
				if (node[j].id.equals(succ[i].suc))
					succ[i].setSucNode(node[j]);
			}
		}

		// the first line is the "Communication Time" heading
		comTime.clear();
		// Each later line is "sender, receiver, delay" with its fields trimmed. The number of
		// fields is not checked.
		String[] lines = comTimeString.split("\r\n");
		for (int i = 1; i < lines.length; i++) {
			if (!lines[i].trim().equals("")) {
				String[] spec = lines[i].split(",");
				for (int j = 0; j < spec.length; j++)
					spec[j] = spec[j].trim();
				comTime.add(spec);
			}
		}

		// Only cycles reachable from the initial state are found.
		loopset.clear();
		findLoops(initial, new ArrayList<Node>());
		singleLoopList.clear();
		// There is one SingleLoop per distinct start state, however many cycles begin there.
		for (int i = 0; i < loopset.size(); i++) {
			if (getSingleLoop(loopset.get(i)[0]) == null)
				singleLoopList.add(new SingleLoop(loopset.get(i)[0]));
		}
	}

	/**
	 * Depth-first walk over succ in array order; a successor already on the path closes a cycle
	 */
	private void findLoops(Node n, ArrayList<Node> path) {
		// The path is shared across the recursion. This add is undone at the end, so the caller's
		// path is unchanged on return.
		path.add(n);
		for (int i = 0; i < succ.length; i++) {
			if (!succ[i].pre.equals(n.id))
				continue;
			int index = path.indexOf(succ[i].sucNode);
			if (index < 0) {
				findLoops(succ[i].sucNode, path);
			} else {
				// The cycle runs from the first visit of the re-entered state to n, so it starts
				// with that state. For path initial, A, B and a transition from B to A, it is A,
				// B.
				Node[] loop = path.subList(index, path.size()).toArray(new Node[0]);
				boolean kept = false;
				for (int j = 0; j < loopset.size(); j++) {
					// Arrays.equals compares in order, so the same cycle entered at another state
					// is stored again, rotated.
					if (Arrays.equals(loopset.get(j), loop))
						kept = true;
				}
				if (!kept)
					loopset.add(loop);
			}
		}
		path.remove(path.size() - 1);
	}

	private SingleLoop getSingleLoop(Node start) {
		for (int i = 0; i < singleLoopList.size(); i++) {
			if (singleLoopList.get(i).startNode == start)
				return singleLoopList.get(i);
		}
		return null;
	}

	/**
	 * Finds the nodes outside each loop that a global constraint ties to the loop: left holds
	 * those with the ep event of a constraint whose e is in the loop, right those with the e event
	 * of a constraint whose ep is in the loop
	 */
	public void checkLoopCondition() {
		// Both flags start true and only go false, so each call recomputes them from scratch.
		loopClosed = true;
		loopTransformable = true;
		// only an upper bound between charts can limit how often a loop repeats
		boolean hasUpper = false;
		for (int i = 0; i < consArray.size(); i++) {
			for (int j = 0; j < consArray.get(i).size(); j++) {
				if (consArray.get(i).get(j).name.equals("upperbound"))
					hasUpper = true;
			}
		}
		// With no loops, or no upper bound in any constraint, loop repetition is unlimited.
		loopUnlimited = loopset.size() == 0 || !hasUpper;

		for (int i = 0; i < singleLoopList.size(); i++) {
			SingleLoop single = singleLoopList.get(i);
			single.left.clear();
			single.right.clear();
			ArrayList<Node> inLoop = new ArrayList<Node>();
			// starts counts the cycles that begin at this state. inLoop is the union of their
			// states.
			int starts = 0;
			for (int j = 0; j < loopset.size(); j++) {
				Node[] loop = loopset.get(j);
				if (loop[0] == single.startNode) {
					starts++;
					for (int k = 0; k < loop.length; k++) {
						if (!inLoop.contains(loop[k]))
							inLoop.add(loop[k]);
					}
				}
			}
			for (int j = 0; j < consArray.size(); j++) {
				// Bound terms are skipped. A positive coefficient makes e and any other makes ep;
				// with several terms of one sign, the last wins. Each constraint is expected to
				// hold an event term of each sign.
				Variable e = null, ep = null;
				for (int k = 0; k < consArray.get(j).size(); k++) {
					Variable var = consArray.get(j).get(k);
					if (var.name.equals("lowerbound") || var.name.equals("upperbound"))
						continue;
					if (var.coefficient > 0.0)
						e = var;
					else
						ep = var;
				}
				boolean eIn = holds(inLoop, e.name);
				boolean epIn = holds(inLoop, ep.name);
				// Only a constraint with exactly one side inside the loop ties outside states to
				// it. For <=sa-rp<=5 with sa in loop A, B, the states holding rp go to left.
				if (eIn && !epIn)
					addHolders(single.left, inLoop, ep.name);
				if (epIn && !eIn)
					addHolders(single.right, inLoop, e.name);
			}
			if (single.left.size() > 0 || single.right.size() > 0) {
				loopClosed = false;
				// A tie on a state where more than one cycle starts makes the loops
				// untransformable.
				if (starts != 1)
					loopTransformable = false;
			}
		}
	}

	private boolean holds(ArrayList<Node> nodes, String eventName) {
		for (int i = 0; i < nodes.size(); i++) {
			// A state without a chart never holds an event.
			if (nodes.get(i).ref != null && nodes.get(i).ref.getEvent(eventName) != null)
				return true;
		}
		return false;
	}

	private void addHolders(ArrayList<Node> list, ArrayList<Node> loop, String eventName) {
		// This searches all states, not only reachable ones, and skips the loop's own and any
		// already listed.
		for (int i = 0; i < node.length; i++) {
			if (!loop.contains(node[i]) && !list.contains(node[i]) && node[i].ref != null
					&& node[i].ref.getEvent(eventName) != null)
				list.add(node[i]);
		}
	}
}
