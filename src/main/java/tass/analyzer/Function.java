/*
 * Checks timing properties of a graph of message sequence charts by walking its paths from the
 * initial node to the final node and solving one linear program per path. Each search keeps the
 * current path as a stack and takes edges in mss.succ order; the flags refLast and last let it
 * resume after the edge it just came back from. The checks differ in which repeated nodes they
 * allow. For each complete path, consummatePath or createTransformedPath turns the nodes into a
 * list of charts and one LP variable is made per event name. addConstraints (sync) or
 * bAddConstraints (async) then add constraints from chart and MSS constraint lists, channel delays
 * and event orders. DenseSimplex tests feasibility or finds the min or max of an objective, which
 * is compared with a bound to give result strings such as true, false, notExist, undecided,
 * unclosed or inputError.
 */
package tass.analyzer;

import drasys.or.mp.InfeasibleException;
import drasys.or.mp.NoSolutionException;
import drasys.or.mp.Problem;
import drasys.or.mp.SizableProblemI;
import drasys.or.mp.UnboundedException;
import drasys.or.mp.lp.DenseSimplex;
import drasys.or.mp.lp.LinearProgrammingI;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Function {
	/**
	 * The chart graph that every check reads: nodes, succ edges, initial and final nodes, loop
	 * data, MSS-level constraint lists and channel delays. The loop flags it carries are read
	 * right after checkLoopCondition is called on it.
	 */
	public MSS mss;
	ArrayList<bMSC> basicMSCs;

	public Function(MSS mss, ArrayList<bMSC> basicMSCs) {
		this.mss = mss;
		this.basicMSCs = basicMSCs;
	}

	/**
	 * Parses a bound string of the form low<=expr<=high into Variables. The bounds become entries
	 * named lowerbound and upperbound whose coefficient holds the bound value, and expr gives one
	 * entry per event name with its summed coefficient. Each term k(a-b) adds k to a and -k to b.
	 * For "0<=2(a-b)-(c-a)<=5" the result is lowerbound 0, upperbound 5, a 3, b -2, c -1. Returns
	 * null when nothing was parsed.
	 */
	public static ArrayList<Variable> parseConstraints(String stri) {
		int index = 0, last = 0;
		double prefix = 1.0;
		boolean leftbrace = false, noBrace = true;
		ArrayList<Variable> linear = new ArrayList<Variable>();
		// Splitting on <= gives the left bound, the expression and the right bound. A side that is
		// empty or not a number adds no bound, so "<=a-b<=5" has only an upper bound. With a
		// single <=, as in "a-b<=5", the right-hand text is read as the expression.
		String[] part = stri.split("<=");
		if (part.length > 0 && !part[0].equals("")) {
			String s = part[0];
			try {
				double l = Double.parseDouble(s);
				linear.add(new Variable("lowerbound", l));
			} catch (Exception e) {
			}
		}
		if (2 < part.length) {
			String s = part[2];
			try {
				double l = Double.parseDouble(s);
				linear.add(new Variable("upperbound", l));
			} catch (Exception e) {
			}
		}
		if (1 < part.length) {
			String t = part[1];
			// One pass over the expression; last marks where the current coefficient text or term
			// starts.
			for (index = 0; index < t.length(); index++) {
				char c = t.charAt(index);
				if (c == '(') {
					if (!leftbrace) {
						leftbrace = true;
					}
					// The text between the previous term and '(' is the coefficient: empty or +
					// means 1, - means -1, anything else is parsed as a number, and text that does
					// not parse gives 0.
					String s = t.substring(last, index);
					if (s.equals("+") || s.equals(""))
						prefix = 1.0;
					else if (s.equals("-"))
						prefix = -1.0;
					else {
						double l = 0.0;
						try {
							l = Double.parseDouble(s);
						} catch (Exception e) {
						}
						prefix = l;
					}
					last = index + 1;
				} else if (c == ')') {
					noBrace = false;
					if (leftbrace)
						leftbrace = false;
					String s = t.substring(last, index);
					// The term holds two names joined by '-'. The first gets +prefix and the
					// second -prefix, and each is merged into an existing entry of the same name
					// if there is one.
					String[] twoVariables = s.split("-");
					String name = twoVariables[0];
					boolean found = false;
					for (Variable v : linear) {
						if (name.equals(v.name)) {
							v.coefficient += prefix;
							found = true;
							break;
						}
					}
					if (!found) {
						Variable var = new Variable(name, prefix);
						linear.add(var);
					}
					name = twoVariables[1];
					found = false;
					for (Variable v : linear) {
						if (name.equals(v.name)) {
							v.coefficient += prefix * (-1.0);
							found = true;
							break;
						}
					}
					if (!found) {
						Variable var = new Variable(name, prefix * (-1.0));
						linear.add(var);
					}
					last = index + 1;
				}
			}
			// Without parentheses the expression is read as a-b. A new first name gets 1 and a new
			// second name gets -1. Parts after the second are not added.
			if (noBrace) {
				String[] twoVariables = t.split("-");
				for (int i = 0; i < twoVariables.length; i++) {
					String name = twoVariables[i];
					boolean found = false;
					for (Variable v : linear) {
						if (name.equals(v.name)) {
							v.coefficient += prefix;
							found = true;
							break;
						}
					}
					if (!found) {
						if (i == 0) {
							Variable var = new Variable(name, 1.0);
							linear.add(var);
						}
						if (i == 1) {
							Variable var = new Variable(name, -1.0);
							linear.add(var);
						}
					}
				}
			}
		}
		// Callers treat null as inputError.
		if (linear.size() == 0)
			return null;
		return linear;
	}

	/**
	 * Builds a chart path like consummatePath but unrolls single loops one extra time. A node gets
	 * an inserted loop when it is the start of an entry in mss.singleLoopList and the path has one
	 * of that entry's left nodes earlier or one of its right nodes later. The inserted nodes are
	 * the mss.loopset sequence whose first node is that start, and they go in before the node
	 * itself. Nodes of the walked path without a chart are dropped, while loop nodes are cloned as
	 * they are.
	 */
	private ArrayList<Node> createTransformedPath(LinkedList<Node> list) {
		ArrayList<Node> path = new ArrayList<Node>();
		for (int i = 0; i < list.size(); i++) {
			Node n = list.get(i);
			if (n.ref != null) {
				// The label lets the first loop insertion end the search over single loops, so
				// each node gets at most one inserted loop.
				l1: for (int j = 0; j < mss.singleLoopList.size(); j++) {
					SingleLoop single = mss.singleLoopList.get(j);
					if (n.id.equals(single.startNode.id)) {
						// Left nodes are looked for before the start node and right nodes after
						// it; when both match, the left search inserts first and ends the search.
						for (int k = i - 1; k >= 0; k--) {
							Node left = list.get(k);
							for (int kp = 0; kp < single.left.size(); kp++) {
								if (left.id.equals(single.left.get(kp).id)) {
									for (int kl = 0; kl < mss.loopset.size(); kl++) {
										if (single.startNode.id.equals(mss.loopset.get(kl)[0].id)) {
											Node[] loop = mss.loopset.get(kl);
											for (int ke = 0; ke < loop.length; ke++) {
												// Clones keep the shared MSS loop nodes unchanged
												// when their refs are swapped below.
												Node clone = new Node(loop[ke].name, loop[ke].id);
												clone.setRef(loop[ke].ref);
												path.add(clone);
											}
											break l1;
										}
									}
								}
							}
						}
						for (int k = i + 1; k < list.size(); k++) {
							Node right = list.get(k);
							for (int kp = 0; kp < single.right.size(); kp++) {
								if (right.id.equals(single.right.get(kp).id)) {
									for (int kl = 0; kl < mss.loopset.size(); kl++) {
										if (single.startNode.id.equals(mss.loopset.get(kl)[0].id)) {
											Node[] loop = mss.loopset.get(kl);
											for (int ke = 0; ke < loop.length; ke++) {
												Node clone = new Node(loop[ke].name, loop[ke].id);
												clone.setRef(loop[ke].ref);
												path.add(clone);
											}
											break l1;
										}
									}
								}
							}
						}
					}
				}
				// The node itself follows any inserted loop, so a loop A,B inserted at node A
				// yields A,B,A.
				Node clone = new Node(n.name, n.id);
				clone.setRef(n.ref);
				path.add(clone);
			}
		}
		// LP variables are created by event name, so a chart that shares any event name with an
		// earlier chart in the path is replaced by the result of changeEventName. The replaced
		// chart is then compared with the remaining earlier charts too.
		for (int i = 0; i < path.size(); i++) {
			Node n = path.get(i);
			bMSC b = n.ref;
			for (int j = 0; j < i; j++) {
				Node np = path.get(j);
				bMSC bp = np.ref;
				l2: for (int m = 0; m < b.event.length; m++) {
					for (int w = 0; w < bp.event.length; w++) {
						if (b.event[m].name.equals(bp.event[w].name)) {
							b = b.changeEventName();
							n.setRef(b);
							break l2;
						}
					}
				}
			}
		}
		return path;
	}
	
	/**
	 * Prints node names on one line; checks use it to log each decided path before --Successful or
	 * --Failed.
	 */
	public void printPath(List<Node> path) {
		for(int i = 0; i < path.size(); i++)
			System.out.print(path.get(i).name+" ");
		System.out.println();
	}

	/**
	 * Runs a reach, conform or bounded check on every path from initial to final in which no node
	 * repeats, with the asynchronous model. For reach, param1 is a node name. For conform, param1
	 * is the node sequence and param2 the bound string. For bounded, param1 is the later event,
	 * param2 the earlier event and param3 the delay, and isMin picks min or max. Reach returns
	 * true on the first path that meets it; conform and bounded return false on the first path
	 * that breaks it.
	 */
	public String asyncCheck(String Type, String param1, String param2, String param3, boolean isMin) {
		boolean exist = false;
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false;
		// Depth-first search with currentpath as the stack. After a pop, refLast is true and last
		// is the popped node, so the scan skips root's edges up to the one into last and takes the
		// next. If none follows, hasNext stays false and root is popped in turn.
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						int index = -1;
						for (int j = 0; j < currentpath.size(); j++) {
							Node current = currentpath.get(j);
							if (current.id.equals(next.id)) {
								index = j;
								break;
							}
						}
						// A successor already on the path is not pushed. Setting refLast with last
						// pointing at it makes the next round try root's following edge, which
						// keeps paths free of repeated nodes.
						if (index < 0) {
							currentpath.add(next);
							refLast = false;
						} else {
							refLast = true;
						}
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			// The check runs once per path, when the edge just taken led to the final node.
			if (hasNext && last.id.equals(mss.finalNode.id)) {
				if(Type.equals("reach")) {
					String result = bReach(currentpath,param1,false);
					if(result.equals("false")) {
						printPath(currentpath);
						System.out.println("--Failed");
						exist = true;
					}
					if(result.equals("true")) {
						printPath(currentpath);
						System.out.println("--Successful");
						return "true";
					}
				}
				if(Type.equals("conform")) {
					String result = bConform(currentpath,param1,param2,false);
					if(result.equals("false")) {
						printPath(currentpath);
						System.out.println("--Failed");
						return "false";
					}
					if(result.equals("true")) {
						printPath(currentpath);
						System.out.println("--Successful");
						exist = true;
					}
				}
				if(Type.equals("bounded")) {
					String result = bBounded(currentpath,isMin,param1,param2,param3,false);
					if(result.equals("false")) {
						printPath(currentpath);
						System.out.println("--Failed");
						return "false";
					}
					if(result.equals("true")) {
						printPath(currentpath);
						System.out.println("--Successful");
						exist = true;
					}
				}
			}
			if (!hasNext) {
				last = currentpath.removeLast();
				refLast = true;
			}
		} while (currentpath.size() != 0);
		// For reach, false means some path failed and none succeeded. For conform and bounded,
		// true means at least one path passed and none failed. notExist means no path gave true or
		// false.
		if (exist)
			if(Type.equals("reach"))
				return "false";
			else
				return "true";
		return "notExist";
	}

	/**
	 * Like asyncCheck, but nodes may repeat, paths are cut by a step budget k parsed from kStr,
	 * and isSync picks the model; a non-integer kStr gives inputError. Each push spends one step
	 * and each pop gives one back. With k=2, paths initial,A,B and initial,A,C are checked but
	 * never a third edge. Even k=0 allows one edge, because the first push comes before the budget
	 * is tested.
	 */
	public String boundedCheck(String Type, String kStr, String param1, String param2, String param3, boolean isMin,
			boolean isSync) {
		int k = 0;
		try {
			k = Integer.parseInt(kStr);
		} catch (Exception e) {
			return "inputError";
		}
		boolean exist = false;
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false;
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						// No repeat check here: loops are unrolled as far as the budget allows.
						currentpath.add(next);
						k--;
						refLast = false;
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			if (hasNext && last.id.equals(mss.finalNode.id)) {
				if (last.id.equals(mss.finalNode.id)) {
					if(Type.equals("reach")) {
						String result = bReach(currentpath,param1,isSync);
						if(result.equals("false")) {
							printPath(currentpath);
							System.out.println("--Failed");
							exist = true;
						}
						if(result.equals("true")) {
							printPath(currentpath);
							System.out.println("--Successful");
							return "true";
						}
					}
					if(Type.equals("conform")) {
						String result = bConform(currentpath,param1,param2,isSync);
						if(result.equals("false")) {
							printPath(currentpath);
							System.out.println("--Failed");
							return "false";
						}
						if(result.equals("true")) {
							printPath(currentpath);
							System.out.println("--Successful");
							exist = true;
						}
					}
					if(Type.equals("bounded")) {
						String result = bBounded(currentpath,isMin,param1,param2,param3,isSync);
						if(result.equals("false")) {
							printPath(currentpath);
							System.out.println("--Failed");
							return "false";
						}
						if(result.equals("true")) {
							printPath(currentpath);
							System.out.println("--Sucessful");
							exist = true;
						}
					}
				}
			}
			// A pop is forced when the budget is used up, and it gives back one step.
			if (!hasNext || k <= 0) {
				last = currentpath.removeLast();
				refLast = true;
				k++;
			}
		} while (currentpath.size() != 0);
		if (exist)
			if(Type.equals("reach"))
				return "false";
			else
				return "true";
		return "notExist";
	}

	/**
	 * Checks a single path given as node names in checkpath, in the form before(loop)after with
	 * names joined by ^, and the loop part repeated k times. For "A^B(C^D)E" and k=2 the path is
	 * A,B,C,D,C,D,E. Names with no matching node in mss.node are dropped. An empty kStr means k=0,
	 * so the loop part is left out, and a non-integer kStr gives inputError.
	 */
	public String pathCheck(String Type,String kStr, String checkpath, String param1, String param2, String param3, boolean isMin,
			boolean isSync) {
		int k = 0;
		if (!kStr.equals("")) {
			try {
				k = Integer.parseInt(kStr);
			} catch (Exception e) {
				return "inputError";
			}
		}
		String[] firstBrace = new String[0], secondBrace = new String[0];
		String[] beforeLoop = new String[0], loop = new String[0], afterLoop = new String[0];
		firstBrace = checkpath.split("\\(");
		if(firstBrace.length >= 2) {
			// The -1 limit keeps an empty part after ')', so "A(B)" still gives an index 1 to read
			// the after part from.
			secondBrace = firstBrace[1].split("\\)", -1);
			loop = secondBrace[0].split("\\^");
			afterLoop = secondBrace[1].split("\\^");
		}
		// Without '(' the whole string is the before part.
		beforeLoop = firstBrace[0].split("\\^");
		ArrayList<Node> currentpath = new ArrayList<Node>(beforeLoop.length + loop.length * k + afterLoop.length);
		for (int i = 0; i < beforeLoop.length; i++)
			for (int j = 0; j < mss.node.length; j++)
				if (mss.node[j].name.equals(beforeLoop[i])) {
					currentpath.add(mss.node[j]);
					break;
				}
		ArrayList<Node> loopList = new ArrayList<Node>(loop.length);
		for (int i = 0; i < loop.length; i++)
			for (int j = 0; j < mss.node.length; j++)
				if (mss.node[j].name.equals(loop[i])) {
					loopList.add(mss.node[j]);
					break;
				}
		while (k > 0) {
			currentpath.addAll(loopList);
			k--;
		}
		for (int i = 0; i < afterLoop.length; i++)
			for (int j = 0; j < mss.node.length; j++)
				if (mss.node[j].name.equals(afterLoop[i])) {
					currentpath.add(mss.node[j]);
					break;
				}
		// Results other than true or false from the chosen check end as notExist.
		if(Type.equals("reach")) {
			String result = bReach(currentpath,param1,isSync);
			if(result.equals("false"))
				return "false";
			if(result.equals("true"))
				return "true";
		}
		if(Type.equals("conform")) {
			String result = bConform(currentpath,param1,param2,isSync);
			if(result.equals("false"))
				return "false";
			if(result.equals("true"))
				return "true";
		}
		if(Type.equals("bounded")) {
			String result = bBounded(currentpath,isMin,param1,param2,param3,isSync);
			if(result.equals("false"))
				return "false";
			if(result.equals("true"))
				return "true";
		}
		return "notExist";
	}

	/**
	 * Decides whether node vName lies on the path and the path's timing constraints can all hold
	 * at once. The objective is zero, so the LP only tests feasibility. A solved value of 0 or
	 * more gives true, any solver exception gives false, and a path without the node gives
	 * notExist.
	 */
	private String bReach(List<Node> currentpath, String vName,boolean isSync) {
		boolean exist = false;
		for(int i = 0; i < currentpath.size(); i++) {
			if(vName.equals(currentpath.get(i).name)) {
				exist = true;
				break;
			}
		}
		if(exist) {
			ArrayList<Node> path = consummatePath(currentpath);
			int consNum = mss.consArray.size();
			int varNum = 0;
			for (int i = 0; i < path.size(); i++) {
				Node node = path.get(i);
				bMSC b = node.ref;
				consNum += b.consArray.size();
				varNum += b.event.length;
			}
			// The sizes count the chart and MSS constraint lists and all events; the pin, delay
			// and order rows added later are not in this count.
			SizableProblemI prob = new Problem(consNum, varNum);
			prob.getMetadata().put("lp.isMaximize", "false");
			try {
				for (int i = 0; i < path.size(); i++) {
					Node n = path.get(i);
					bMSC b = n.ref;
					for (int j = 0; j < b.event.length; j++)
						prob.newVariable(b.event[j].name).setObjectiveCoefficient(0.0);
				}
				if(isSync)
					addConstraints(prob, path);
				else
					bAddConstraints(prob, path);
				LinearProgrammingI lp = new DenseSimplex(prob);
				double ans = lp.solve();
				// Solver exceptions below are all treated as a failed check.
				if (ans >= 0.0) {
					return "true";
				}
				else
					return "notExist";
			} catch (NoSolutionException e) {
				return "false";
			} catch (UnboundedException e) {
				return "false";
			} catch (InfeasibleException e) {
				return "false";
			} catch (Exception e) {
				return "false";
			}
		}
		return "notExist";
	}
	
	/**
	 * Checks, along the path, each occurrence of the node sequence s (names joined by ^) against
	 * the linear expression and bounds in t. For each occurrence, the minimum of the expression is
	 * compared with the lower bound and the maximum with the upper bound. Returns false at the
	 * first violation or solver exception, true if some occurrence was found and all passed,
	 * notExist if none was found, and inputError if t parses to nothing.
	 */
	private String bConform(List<Node> currentpath, String s, String t,boolean isSync) {
		ArrayList<Node> path = consummatePath(currentpath);
		ArrayList<Variable> constrain = parseConstraints(t);
		if (constrain == null)
			return "inputError";
		String[] seq = s.split("\\^");
		boolean exist = false;
		for (int i = 0; i < path.size(); i++) {
			if (!path.get(i).name.equals(seq[0]))
				continue;
			// If the rest of the path is shorter than the sequence, no later start can fit either,
			// so the scan ends.
			if (path.size() - i < seq.length)
				break;
			boolean success = true;
			for (int j = 0; j < seq.length; j++)
				if (!seq[j].equals(path.get(j + i).name)) {
					success = false;
					break;
				}
			if (success) {
				exist = true;
				int consNum = mss.consArray.size();
				int varNum = 0;
				for (int ip = 0; ip < path.size(); ip++) {
					Node node = path.get(ip);
					bMSC b = node.ref;
					consNum += b.consArray.size();
					varNum += b.event.length;
				}
				// Bound entries from parseConstraints carry the bound value in their coefficient.
				Variable low = null, up = null;
				for (int j = 0; j < constrain.size(); j++) {
					Variable var = constrain.get(j);
					if (var.name.equals("lowerbound"))
						low = var;
					else if (var.name.equals("upperbound"))
						up = var;
				}
				if (low != null) {
					try {
						SizableProblemI prob = new Problem(consNum, varNum);
						prob.getMetadata().put("lp.isMaximize", "false");
						// Variables are declared for the charts before the window, then after it,
						// then inside it. Only events inside the window can get a nonzero
						// objective coefficient.
						for (int j = 0; j < i; j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
							}
						}
						for (int j = i + seq.length; j < path.size(); j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
							}
						}
						for (int j = i; j < i + seq.length; j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								boolean isIn = false;
								for (int k = 0; k < constrain.size(); k++) {
									// An event is matched to a term by actualName. With t
									// "0<=a-b<=5" and window events a and b, the objective is a-b.
									// The same name in several window charts gets the coefficient
									// each time.
									if (b.event[jp].actualName.equals(constrain.get(k).name)) {
										prob.newVariable(b.event[jp].name)
												.setObjectiveCoefficient(constrain.get(k).coefficient);
										isIn = true;
										break;
									}
								}
								if (!isIn) {
									prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
								}
							}
						}
						if(isSync)
							addConstraints(prob, path);
						else
							bAddConstraints(prob, path);
						LinearProgrammingI lp = new DenseSimplex(prob);
						double ans = lp.solve();
						// A minimum below the lower bound means some schedule breaks it.
						if (ans < low.coefficient) {
							return "false";
						}
					} catch (NoSolutionException e) {
						return "false";
					} catch (UnboundedException e) {
						return "false";
					} catch (InfeasibleException e) {
						return "false";
					} catch (Exception e) {
						return "false";
					}
				}
				if (up != null) {
					try {
						SizableProblemI prob = new Problem(consNum, varNum);
						// Same variables and constraints as the lower-bound run, maximized this
						// time for the upper bound.
						prob.getMetadata().put("lp.isMaximize", "true");
						for (int j = 0; j < i; j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
							}
						}
						for (int j = i + seq.length; j < path.size(); j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
							}
						}
						for (int j = i; j < i + seq.length; j++) {
							bMSC b = path.get(j).ref;
							for (int jp = 0; jp < b.event.length; jp++) {
								boolean isIn = false;
								for (int k = 0; k < constrain.size(); k++) {
									if (b.event[jp].actualName.equals(constrain.get(k).name)) {
										prob.newVariable(b.event[jp].name)
												.setObjectiveCoefficient(constrain.get(k).coefficient);
										isIn = true;
										break;
									}
								}
								if (!isIn) {
									prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
								}
							}
						}
						if(isSync)
							addConstraints(prob, path);
						else
							bAddConstraints(prob, path);
						LinearProgrammingI lp = new DenseSimplex(prob);
						double ans = lp.solve();
						if (ans > up.coefficient) {
							return "false";
						}
					} catch (NoSolutionException e) {
						return "false";
					} catch (UnboundedException e) {
						return "false";
					} catch (InfeasibleException e) {
						return "false";
					} catch (Exception e) {
						return "false";
					}
				}
			}
		}
		if (exist)
			return "true";
		return "notExist";
	}
	
	/**
	 * Pairs an occurrence of event paramep with a later occurrence of parame, matched by
	 * actualName, and bounds e - ep by the delay paramd. With isMin the minimum must be at least
	 * the delay; otherwise the maximum must be at most it. Returns false at the first violation or
	 * solver exception, inputError on any other exception, true if some pair was checked, and
	 * notExist otherwise.
	 */
	private String bBounded(List<Node> currentpath,boolean isMin, String parame, String paramep, String paramd,boolean isSync) {
		ArrayList<Node> path = consummatePath(currentpath);
		boolean exist = false;
		for (int g = 0; g < path.size(); g++) {
			String eStr = "";
			String epStr = "";
			bMSC basic = path.get(g).ref;
			// Starting from an ep in chart g, later charts are scanned for e, and another ep met
			// first replaces epStr. So with charts X(ep), Y(ep), Z(e) the pair is Y's ep and Z's
			// e. The e must lie in a later chart than g, and setting g to the e chart makes the
			// next search start after it.
			l2: for (int gf = 0; gf < basic.event.length; gf++) {
				if (basic.event[gf].actualName.equals(paramep)) {
					epStr = basic.event[gf].name;
					for (int k = g + 1; k < path.size(); k++) {
						bMSC basicp = path.get(k).ref;
						for (int kf = 0; kf < basicp.event.length; kf++) {
							if (basicp.event[kf].actualName.equals(paramep) && eStr.equals("")) {
								epStr = basicp.event[kf].name;
							}
							if (basicp.event[kf].actualName.equals(parame)) {
								eStr = basicp.event[kf].name;
								g = k;
								break l2;
							}
						}
					}
				}
			}
			if (!eStr.equals("") && !epStr.equals("")) {
				exist = true;
				int consNum = mss.consArray.size();
				int varNum = 0;
				for (int i = 0; i < path.size(); i++) {
					Node node = path.get(i);
					bMSC b = node.ref;
					if (b != null) {
						consNum += b.consArray.size();
						varNum += b.event.length;
					}
				}
				// The objective is e - ep: coefficient 1 on e, -1 on ep and 0 on every other
				// event.
				SizableProblemI prob = new Problem(consNum, varNum);
				if (isMin)
					prob.getMetadata().put("lp.isMaximize", "false");
				else
					prob.getMetadata().put("lp.isMaximize", "true");
				try {
					for (int i = 0; i < path.size(); i++) {
						bMSC b = path.get(i).ref;
						for (int j = 0; j < b.event.length; j++) {
							if (b.event[j].name.equals(eStr))
								prob.newVariable(b.event[j].name).setObjectiveCoefficient(1.0);
							else if (b.event[j].name.equals(epStr))
								prob.newVariable(b.event[j].name).setObjectiveCoefficient(-1.0);
							else
								prob.newVariable(b.event[j].name).setObjectiveCoefficient(0.0);
						}
					}
					if(isSync)
						addConstraints(prob, path);
					else
						bAddConstraints(prob, path);
					LinearProgrammingI lp = new DenseSimplex(prob);
					double ans = lp.solve();
					// Example: delay 5 with isMin false and a maximum of 7 gives false.
					double delay = Double.parseDouble(paramd);
					if (isMin) {
						if (ans < delay) {
							return "false";
						}
					} else {
						if (ans > delay)
							return "false";
					}
				} catch (NoSolutionException e) {
					return "false";
				} catch (UnboundedException e) {
					return "false";
				} catch (InfeasibleException e) {
					return "false";
				} catch (Exception e) {
					// A general exception, such as a delay that does not parse, gives inputError
					// here rather than false.
					return "inputError";
				}
			}
		}
		if (exist)
			return "true";
		return "notExist";
	}

	/**
	 * Copies the nodes that have a chart into new Node objects, dropping those without one, so
	 * setRef below never changes the MSS nodes. A node whose chart shares an event name with an
	 * earlier node's chart has that chart replaced by the result of changeEventName.
	 */
	private ArrayList<Node> consummatePath(List<Node> currentpath) {
		ArrayList<Node> path = new ArrayList<Node>();
		for (int i = 0; i < currentpath.size(); i++) {
			Node n = currentpath.get(i);
			if (n.ref != null) {
				Node clone = new Node(n.name, n.id);
				clone.setRef(n.ref);
				path.add(clone);
			}
		}
		for (int i = 0; i < path.size(); i++) {
			Node n = path.get(i);
			bMSC b = n.ref;
			for (int j = 0; j < i; j++) {
				Node np = path.get(j);
				bMSC bp = np.ref;
				// The label ends the scan at the first shared name; the remaining earlier nodes
				// are compared with the replaced chart.
				l1: for (int m = 0; m < b.event.length; m++) {
					for (int w = 0; w < bp.event.length; w++) {
						if (b.event[m].name.equals(bp.event[w].name)) {
							b = b.changeEventName();
							n.setRef(b);
							break l1;
						}
					}
				}
			}
		}
		return path;
	}

	/**
	 * Adds constraints shared by both the sync and async models. The first event is pinned to 0 by
	 * the two constraints added first, LESS_EQUAL and GREATER_EQUAL, each with right-hand side 0.
	 * The path must be non-empty and its first chart must have at least one event.
	 */
	private void addGeneralConstraints(SizableProblemI prob, List<Node> path) throws Exception {
		// Constraint names continue from the current constraint count, so they stay distinct from
		// rows already in the problem.
		int num = prob.sizeOfConstraints() + 1;
		String one = path.get(0).ref.event[0].name;
		prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(0.0);
		prob.setCoefficientAt("c" + num, one, 1.0);
		num++;
		prob.newConstraint("c" + num).setType(Problem.GREATER_EQUAL).setRightHandSide(0.0);
		prob.setCoefficientAt("c" + num, one, 1.0);
		num++;
		// Each of a chart's own constraint lists becomes a >= row for its lower bound and a <= row
		// for its upper bound over the same terms. Term names get the chart's eventAlias appended
		// to refer to that chart's variables.
		for (int i2 = 0; i2 < path.size(); i2++) {
			bMSC b = path.get(i2).ref;
			for (int j = 0; j < b.consArray.size(); j++) {
				ArrayList<Variable> con = b.consArray.get(j);
				Variable low = null, up = null;
				for (int k = 0; k < con.size(); k++) {
					Variable var = con.get(k);
					if (var.name.equals("lowerbound"))
						low = var;
					else if (var.name.equals("upperbound"))
						up = var;
				}
				if (low != null) {
					prob.newConstraint("c" + num).setType(Problem.GREATER_EQUAL).setRightHandSide(low.coefficient);
					for (int k = 0; k < con.size(); k++) {
						Variable va = con.get(k);
						if (!va.name.equals("lowerbound") && !va.name.equals("upperbound")) {
							prob.setCoefficientAt("c" + num, va.name + b.eventAlias, va.coefficient);
						}
					}
					num++;
				}
				if (up != null) {
					prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(up.coefficient);
					for (int k = 0; k < con.size(); k++) {
						Variable va = con.get(k);
						if (!va.name.equals("lowerbound") && !va.name.equals("upperbound")) {
							prob.setCoefficientAt("c" + num, va.name + b.eventAlias, va.coefficient);
						}
					}
					num++;
				}
			}
		}
		// MSS-level lists relate an event e (positive coefficient) to an event ep (any coefficient
		// of 0 or less) in different charts. Each chart j holding e is paired with the nearest
		// earlier chart holding ep that comes after the previous e chart. Example: charts X(ep),
		// Y(e), Z(e) give rows for Y paired with X but none for Z, since lastIndex is Y by then.
		for (int i2 = 0; i2 < mss.consArray.size(); i2++) {
			ArrayList<Variable> con = mss.consArray.get(i2);
			Variable e = null, ep = null, low = null, up = null;
			for (int j = 0; j < con.size(); j++) {
				Variable var = con.get(j);
				if (var.name.equals("lowerbound")) {
					low = var;
				} else if (var.name.equals("upperbound")) {
					up = var;
				} else if (var.coefficient > 0.0)
					e = var;
				else
					ep = var;
			}
			int lastIndex = -1;
			for (int j = 0; j < path.size(); j++) {
				String eName = "";
				String epName = "";
				bMSC b = path.get(j).ref;
				// The event returned by getEvent supplies the variable name used on this path.
				if (b.getEvent(e.name) == null)
					continue;
				eName = b.getEvent(e.name).name;
				if (eName.equals(""))
					continue;
				for (int l = j - 1; l > lastIndex; l--) {
					bMSC bpre = path.get(l).ref;
					if (bpre.getEvent(ep.name) == null)
						continue;
					epName = bpre.getEvent(ep.name).name;
					break;
				}
				lastIndex = j;
				if (!eName.equals("") && !epName.equals("")) {
					if (low != null) {
						prob.newConstraint("c" + num).setType(Problem.GREATER_EQUAL)
								.setRightHandSide(low.coefficient);
						prob.setCoefficientAt("c" + num, eName, e.coefficient);
						prob.setCoefficientAt("c" + num, epName, ep.coefficient);
						num++;
					}
					if (up != null) {
						prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(up.coefficient);
						prob.setCoefficientAt("c" + num, eName, e.coefficient);
						prob.setCoefficientAt("c" + num, epName, ep.coefficient);
						num++;
					}
				}
			}
		}
		// An mss.comTime entry holds two instance names and a delay. Each message between them, in
		// either direction, gets receive - send >= delay. An entry whose delay does not parse is
		// skipped.
		for (int i2 = 0; i2 < path.size(); i2++) {
			bMSC b = path.get(i2).ref;
			if (b != null) {
				for (int j = 0; j < b.message.length; j++) {
					Message m = b.message[j];
					String send = b.getMsgSenderName(m);
					String receive = b.getMsgReceiverName(m);
					for (int k = 0; k < mss.comTime.size(); k++) {
						String[] timeSpec = mss.comTime.get(k);
						if ((send.equals(timeSpec[0]) && receive.equals(timeSpec[1]))
								|| (send.equals(timeSpec[1]) && receive.equals(timeSpec[0]))) {
							String e = m.getSendEvent().name;
							String ep = m.getReceiveEvent().name;
							try {
								double d = Double.parseDouble(timeSpec[2]);
								prob.newConstraint("c" + num).setType(Problem.GREATER_EQUAL).setRightHandSide(d);
								prob.setCoefficientAt("c" + num, ep, 1.0);
								prob.setCoefficientAt("c" + num, e, -1.0);
								num++;
							} catch (Exception e1) {
							}
						}
					}
				}
			}
		}
		// Order pairs inside each chart become predecessor - successor <= 0, so the predecessor
		// happens no later than the successor.
		for (int i2 = 0; i2 < path.size(); i2++) {
			bMSC b = path.get(i2).ref;
			if (b != null) {
				ArrayList<OrderPair> orderPair = b.orderPair;
				for (int j = 0; j < orderPair.size(); j++) {
					OrderPair op = orderPair.get(j);
					prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(0.0);
					prob.setCoefficientAt("c" + num, op.predecessor.name, +1.0);
					prob.setCoefficientAt("c" + num, op.successor.name, -1.0);
					num++;
				}
			}
		}
	}
	

	/**
	 * Asynchronous model: the general constraints plus the cross-chart orders from
	 * generateGlobalOrder, each written as predecessor - successor <= 0. Numbering restarts from
	 * the count left by the general constraints.
	 */
	private void bAddConstraints(SizableProblemI prob, List<Node> path) throws Exception {
		addGeneralConstraints(prob, path);
		int num = prob.sizeOfConstraints() + 1;
		ArrayList<OrderPair> orderPair = generateGlobalOrder(path);
		for (int j = 0; j < orderPair.size(); j++) {
			OrderPair op = orderPair.get(j);
			prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(0.0);
			prob.setCoefficientAt("c" + num, op.predecessor.name, +1.0);
			prob.setCoefficientAt("c" + num, op.successor.name, -1.0);
			num++;
		}
	}

	/**
	 * Synchronous model: after the general constraints, each message send in a chart is placed no
	 * earlier than the last entry of the previous chart's event array. Only neighbouring charts in
	 * the path are linked. Example: a chart P followed by a chart S with two messages gives lastP
	 * - send1 <= 0 and lastP - send2 <= 0.
	 */
	private void addConstraints(SizableProblemI prob, List<Node> path) throws Exception {
		addGeneralConstraints(prob, path);
		int num = prob.sizeOfConstraints() + 1;
		for (int i = 0; i < path.size() - 1; i++) {
			bMSC pre = path.get(i).ref;
			bMSC suc = path.get(i + 1).ref;
			if (pre != null && suc != null) {
				Event e1 = pre.event[pre.event.length - 1];
				for (int k = 0; k < suc.message.length; k++) {
					Event e2 = suc.message[k].getSendEvent();
					prob.newConstraint("c" + num).setType(Problem.LESS_EQUAL).setRightHandSide(0.0);
					prob.setCoefficientAt("c" + num, e1.name, +1.0);
					prob.setCoefficientAt("c" + num, e2.name, -1.0);
					num++;
				}
			}
		}
	}

	/**
	 * Decides whether node vName can be reached on some path from initial to final whose timing
	 * constraints hold, with the synchronous model. Each complete path through vName is tried as
	 * walked and, when loops are not closed, with createTransformedPath as well. Returns true on
	 * the first feasible path. Returns inputError for an unknown name or an unexpected exception,
	 * and unclosed when loops are neither closed nor transformable. Otherwise it returns notExist
	 * when no path passed vName, false when loops are unlimited, and undecided in the remaining
	 * case.
	 */
	public String reachability(String vName) {
		Node v = null;
		for (int m = 0; m < mss.node.length; m++)
			if (vName.equals(mss.node[m].name)) {
				v = mss.node[m];
				break;
			}
		if (v == null)
			return "inputError";
		mss.checkLoopCondition();
		if (!mss.loopClosed && !mss.loopTransformable) {
			return "unclosed";
		}
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false, exist = false;
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			int indexOfV = -1;
			// indexOfV is recomputed each round because pops can take vName off the path.
			for (int i = 0; i < currentpath.size(); i++) {
				Node current = currentpath.get(i);
				if (current.id.equals(v.id)) {
					indexOfV = i;
					break;
				}
			}
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						int index = -1;
						// Once vName is on the path, the repeat check only looks from vName
						// onward. On path I,A,V,B an edge back to A is followed, but an edge back
						// to B is not.
						if (indexOfV >= 0) {
							for (int j = indexOfV; j < currentpath.size(); j++) {
								Node current = currentpath.get(j);
								if (current.id.equals(next.id)) {
									index = j;
									break;
								}
							}
						} else {
							for (int j = 0; j < currentpath.size(); j++) {
								Node current = currentpath.get(j);
								if (current.id.equals(next.id)) {
									index = j;
									break;
								}
							}
						}
						if (index < 0) {
							currentpath.add(next);
							refLast = false;
						} else {
							refLast = true;
						}
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			// An infeasible path only prints --Failed, and the search goes on to the next path.
			if (hasNext && last.id.equals(mss.finalNode.id) && indexOfV >= 0) {
				exist = true;
				// s=0 uses the path as walked; s=1 adds an extra loop iteration and is skipped
				// when loops are closed.
				for (int s = 0; s <= 1; s++) {
					if (s == 1 && mss.loopClosed)
						break;
					ArrayList<Node> path;
					if (s == 0)
						path = consummatePath(currentpath);
					else
						path = createTransformedPath(currentpath);
					int consNum = mss.consArray.size();
					int varNum = 0;
					for (int i = 0; i < path.size(); i++) {
						Node node = path.get(i);
						bMSC b = node.ref;
						if (b != null) {
							consNum += b.consArray.size();
							varNum += b.event.length;
						}

					}
					SizableProblemI prob = new Problem(consNum, varNum);
					prob.getMetadata().put("lp.isMaximize", "false");
					try {
						for (int i = 0; i < path.size(); i++) {
							Node n = path.get(i);
							bMSC b = n.ref;
							if (b != null)
								for (int j = 0; j < b.event.length; j++)
									prob.newVariable(b.event[j].name).setObjectiveCoefficient(0.0);
						}
						addConstraints(prob, path);
						LinearProgrammingI lp = new DenseSimplex(prob);
						double ans = lp.solve();
						if (ans >= 0.0) {
							printPath(currentpath);
							System.out.println("--Successful");
							return "true";
						}
					} catch (NoSolutionException e) {
						printPath(currentpath);
						System.out.println("--Failed");
					} catch (UnboundedException e) {
						printPath(currentpath);
						System.out.println("--Failed");
					} catch (InfeasibleException e) {
						printPath(currentpath);
						System.out.println("--Failed");
					} catch (Exception e) {
						return "inputError";
					}
				}
			}
			if (!hasNext) {
				last = currentpath.removeLast();
				refLast = true;
			}
		} while (currentpath.size() != 0);
		if (!exist)
			return "notExist";
		else {
			// An exhausted search with no feasible path gives false only when loops are unlimited;
			// otherwise the answer is undecided.
			if (mss.loopUnlimited) {
				return "false";
			}
			return "undecided";
		}
	}

	/**
	 * Checks the bounds in t over the node sequence s on every path from initial to final, with
	 * the synchronous model. The names in s must form a chain of succ edges from a node named
	 * s[0], or inputError is returned. The first time the search meets an edge into a node named
	 * s[0], it pushes the whole chain at once, so every checked path holds the sequence. Per path,
	 * the first matching occurrence is checked as in bConform, and a violation or solver error
	 * returns false at once.
	 */
	public String conformance(String s, String t) {
		mss.checkLoopCondition();
		if (!mss.loopClosed && !mss.loopTransformable) {
			return "unclosed";
		}
		boolean exist = false;
		ArrayList<Variable> constrain = parseConstraints(t);
		if (constrain == null)
			return "inputError";
		String[] seq = s.split("\\^");
		ArrayList<Node> seqList = new ArrayList<Node>();
		boolean foundFirst = false;
		for (int i = 0; i < mss.node.length; i++) {
			// Only the first node named s[0] is used; later chain nodes are reached by name
			// through succ edges.
			if (mss.node[i].name.equals(seq[0])) {
				seqList.add(mss.node[i]);
				foundFirst = true;
				break;
			}
		}
		if (!foundFirst) {
			return "inputError";
		}
		// Each step takes the first succ edge whose end names match.
		for (int k = 0; k < seq.length - 1; k++) {
			boolean success = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].preNode.name.equals(seq[k]) && mss.succ[i].sucNode.name.equals(seq[k + 1])) {
					success = true;
					seqList.add(mss.succ[i].sucNode);
					break;
				}
			}
			if (!success) {
				return "inputError";
			}
		}
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false;
		int start = 0;
		boolean oneTime = false;
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						// A node named s[0] met after the splice is treated as an ordinary
						// successor.
						if (next.name.equals(seq[0])) {
							if (!oneTime) {
								currentpath.addAll(seqList);
								// start is the index of the chain's last node; the repeat check
								// begins there, so nodes before it may recur later.
								start = currentpath.size() - 1;
								refLast = false;
								oneTime = true;
								last = seqList.get(seqList.size() - 1);
								break;
							}
						}
						int index = -1;
						for (int j = start; j < currentpath.size(); j++) {
							Node current = currentpath.get(j);
							if (current.id.equals(next.id)) {
								index = j;
								break;
							}
						}
						if (index < 0) {
							currentpath.add(next);
							refLast = false;
						} else {
							refLast = true;
						}
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			if (hasNext && last.id.equals(mss.finalNode.id)) {
				// Paths that reach final without the splice are not checked.
				if (oneTime) {
					exist = true;
					for (int sp = 0; sp <= 1; sp++) {
						if (sp == 1 && mss.loopClosed)
							break;
						ArrayList<Node> path;
						if (sp == 0)
							path = consummatePath(currentpath);
						else
							path = createTransformedPath(currentpath);
						for (int i = 0; i < path.size(); i++) {
							if (!path.get(i).name.equals(seq[0]))
								continue;
							if (path.size() - i < seq.length)
								break;
							boolean success1 = true;
							for (int j = 0; j < seq.length; j++)
								if (!seq[j].equals(path.get(j + i).name)) {
									success1 = false;
									break;
								}
							if (success1) {
								int consNum = mss.consArray.size();
								int varNum = 0;
								for (int ip = 0; ip < path.size(); ip++) {
									Node node = path.get(ip);
									bMSC b = node.ref;
									consNum += b.consArray.size();
									varNum += b.event.length;
								}
								Variable low = null, up = null;
								for (int j = 0; j < constrain.size(); j++) {
									Variable var = constrain.get(j);
									if (var.name.equals("lowerbound"))
										low = var;
									else if (var.name.equals("upperbound"))
										up = var;
								}
								if (low != null) {
									try {
										SizableProblemI prob = new Problem(consNum, varNum);
										prob.getMetadata().put("lp.isMaximize", "false");
										for (int j = 0; j < i; j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
											}
										}
										for (int j = i + seq.length; j < path.size(); j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
											}
										}
										for (int j = i; j < i + seq.length; j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												boolean isIn = false;
												for (int k = 0; k < constrain.size(); k++) {
													if (b.event[jp].actualName.equals(constrain.get(k).name)) {
														prob.newVariable(b.event[jp].name)
																.setObjectiveCoefficient(constrain.get(k).coefficient);
														isIn = true;
														break;
													}
												}
												if (!isIn) {
													prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
												}
											}
										}
										addConstraints(prob, path);
										LinearProgrammingI lp = new DenseSimplex(prob);
										double ans = lp.solve();
										if (ans < low.coefficient) {
											printPath(currentpath);
											System.out.println("--Failed");
											return "false";
										} else {
											printPath(currentpath);
											System.out.println("--Successful");
										}
									} catch (NoSolutionException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (UnboundedException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (InfeasibleException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (Exception e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									}
								}
								if (up != null) {
									try {
										SizableProblemI prob = new Problem(consNum, varNum);
										prob.getMetadata().put("lp.isMaximize", "true");
										for (int j = 0; j < i; j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
											}
										}
										for (int j = i + seq.length; j < path.size(); j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
											}
										}
										for (int j = i; j < i + seq.length; j++) {
											bMSC b = path.get(j).ref;
											for (int jp = 0; jp < b.event.length; jp++) {
												boolean isIn = false;
												for (int k = 0; k < constrain.size(); k++) {
													if (b.event[jp].actualName.equals(constrain.get(k).name)) {
														prob.newVariable(b.event[jp].name)
																.setObjectiveCoefficient(constrain.get(k).coefficient);
														isIn = true;
														break;
													}
												}
												if (!isIn) {
													prob.newVariable(b.event[jp].name).setObjectiveCoefficient(0.0);
												}
											}
										}
										addConstraints(prob, path);
										LinearProgrammingI lp = new DenseSimplex(prob);
										double ans = lp.solve();
										if (ans > up.coefficient) {
											printPath(currentpath);
											System.out.println("--Failed");
											return "false";
										} else {
											printPath(currentpath);
											System.out.println("--Successful");
										}
									} catch (NoSolutionException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (UnboundedException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (InfeasibleException e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									} catch (Exception e) {
										printPath(currentpath);
										System.out.println("--Failed");
										return "false";
									}
								}
								// Only the first occurrence in each path version is checked.
								break;
							}
						}
					}

				}
			}
			if (!hasNext) {
				last = currentpath.removeLast();
				// Backtracking past the last node of the spliced sequence (at index start) removes
				// the whole sequence back to its first element, because it was added as one unit.
				// This also re-allows splicing on another branch.
				if (oneTime && currentpath.size() == start) {
					while (currentpath.size() > start - seqList.size() + 1)
						last = currentpath.removeLast();
					start = 0;
					oneTime = false;
				}
				refLast = true;
			}
		} while (currentpath.size() != 0);
		// A search that ends without a violation gives true only when loops are unlimited;
		// otherwise undecided.
		if (!exist)
			return "notExist";
		else {
			if (mss.loopUnlimited) {
				return "true";
			}
			return "undecided";
		}
	}

	/**
	 * Checks on every path from initial to final that the minimum of e - ep is at least paramd,
	 * with the synchronous model. The pair is the first ep-then-e pair found as in bBounded. Each
	 * path is tried as walked and, when loops are not closed, with createTransformedPath. Returns
	 * false on the first violation or solver exception and inputError on other exceptions;
	 * otherwise it returns notExist, true or undecided as in conformance.
	 */
	public String minbounded(String parame, String paramep, String paramd) {
		mss.checkLoopCondition();
		if (!mss.loopClosed && !mss.loopTransformable) {
			return "unclosed";
		}
		boolean exist = false;
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false;
		// epIndex and eIndex record where charts holding ep and then e were pushed, and pos, the
		// start of the repeat check, moves to the later of them. Example: with ep in A and e in C
		// on path I,A,B,C, pos becomes 3, so an edge from C back to A is followed.
		int eIndex = -1;
		int epIndex = -1;
		int pos = 0;
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						int index = -1;
						for (int j = pos; j < currentpath.size(); j++) {
							Node current = currentpath.get(j);
							if (current.id.equals(next.id)) {
								index = j;
								break;
							}
						}
						if (index < 0) {
							currentpath.add(next);
							// eventOccurs compares event names, while the pairing below compares
							// actualName. Until e is found, each later ep chart moves epIndex
							// forward.
							if (eIndex == -1 && eventOccurs(next.ref, paramep)) {
								epIndex = currentpath.size() - 1;
								pos = epIndex;
							}
							if (epIndex != -1 && eIndex == -1 && eventOccurs(next.ref, parame)) {
								eIndex = currentpath.size() - 1;
								pos = eIndex;
							}
							refLast = false;
						} else {
							refLast = true;
						}
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			if (hasNext && last.id.equals(mss.finalNode.id)) {
				for (int s = 0; s <= 1; s++) {
					if (s == 1 && mss.loopClosed)
						break;
					ArrayList<Node> path;
					if (s == 0)
						path = consummatePath(currentpath);
					else
						path = createTransformedPath(currentpath);
					// The label stops the scan after the first pair in this path version is
					// checked.
					l1: for (int g = 0; g < path.size(); g++) {
						String eStr = "";
						String epStr = "";
						bMSC basic = path.get(g).ref;
						l2: for (int gf = 0; gf < basic.event.length; gf++) {
							if (basic.event[gf].actualName.equals(paramep)) {
								epStr = basic.event[gf].name;
								for (int k = g + 1; k < path.size(); k++) {
									bMSC basicp = path.get(k).ref;
									for (int kf = 0; kf < basicp.event.length; kf++) {
										if (basicp.event[kf].actualName.equals(paramep) && eStr.equals("")) {
											epStr = basicp.event[kf].name;
										}
										if (basicp.event[kf].actualName.equals(parame)) {
											eStr = basicp.event[kf].name;
											g = k;
											break l2;
										}
									}
								}
							}
						}
						if (!eStr.equals("") && !epStr.equals("")) {
							exist = true;
							int consNum = mss.consArray.size();
							int varNum = 0;
							for (int i = 0; i < path.size(); i++) {
								Node node = path.get(i);
								bMSC b = node.ref;
								if (b != null) {
									consNum += b.consArray.size();
									varNum += b.event.length;
								}
							}
							SizableProblemI prob = new Problem(consNum, varNum);
							prob.getMetadata().put("lp.isMaximize", "false");
							try {
								for (int i = 0; i < path.size(); i++) {
									bMSC b = path.get(i).ref;
									for (int j = 0; j < b.event.length; j++) {
										if (b.event[j].name.equals(eStr))
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(1.0);
										else if (b.event[j].name.equals(epStr))
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(-1.0);
										else
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(0.0);
									}
								}
								addConstraints(prob, path);
								LinearProgrammingI lp = new DenseSimplex(prob);
								double ans = lp.solve();
								double delay = Double.parseDouble(paramd);
								if (ans < delay) {
									printPath(currentpath);
									System.out.println("--Failed");
									return "false";
								} else {
									printPath(currentpath);
									System.out.println("--Successful");
								}
							} catch (NoSolutionException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (UnboundedException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (InfeasibleException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (Exception e) {
								return "inputError";
							}
							break l1;
						}
					}
				}
			}
			// Popping the e chart hands the repeat check back to the ep position; popping the ep
			// chart resets it to the whole path.
			if (!hasNext) {
				last = currentpath.removeLast();
				if (currentpath.size() == eIndex) {
					eIndex = -1;
					pos = epIndex;
				}
				if (currentpath.size() == epIndex) {
					epIndex = -1;
					pos = 0;
				}
				refLast = true;
			}
		} while (currentpath.size() != 0);
		if (!exist)
			return "notExist";
		else {
			if (mss.loopUnlimited) {
				return "true";
			}
			return "undecided";
		}
	}

	/**
	 * Like minbounded but maximizes e - ep and requires it to be at most paramd. Before the search
	 * it collects loopStart: the starts of loops in mss.loopset whose charts hold neither event,
	 * plus the starts of loops that contain such a start. When loops are unlimited, a path with
	 * one of these starts strictly between the ep and e charts fails at once.
	 */
	public String maxbounded(String parame, String paramep, String paramd) {
		mss.checkLoopCondition();
		if (!mss.loopClosed && !mss.loopTransformable) {
			return "unclosed";
		}
		boolean exist = false;
		ArrayList<Node> loopStart = new ArrayList<Node>();
		// First pass: a loop whose nodes have no chart holding parame or paramep adds its start,
		// unless that start id is already listed.
		for (int i = 0; i < mss.loopset.size(); i++) {
			Node[] loop = mss.loopset.get(i);
			Node start = loop[0];
			boolean in = false;
			for (int j = 0; j < loopStart.size(); j++)
				if (start.id.equals(loopStart.get(j).id)) {
					in = true;
					break;
				}
			boolean relative = false;
			if (!in) {
				for (int j = 0; j < loop.length; j++) {
					if (eventOccurs(loop[j].ref, parame) || eventOccurs(loop[j].ref, paramep)) {
						relative = true;
						break;
					}
				}
				if (!relative)
					loopStart.add(start);
			}
		}
		// Second pass: a loop not yet listed whose nodes include a listed start adds its own
		// start. The list grows while it is read, so a later loop can match a start added earlier
		// in this pass.
		for (int i = 0; i < mss.loopset.size(); i++) {
			Node[] loop = mss.loopset.get(i);
			boolean in = false;
			for (int j = 0; j < loopStart.size(); j++) {
				if (loop[0].id.equals(loopStart.get(j).id)) {
					in = true;
					break;
				}
			}
			if (!in) {
				for (int j = 0; j < loop.length; j++) {
					Node n = loop[j];
					for (int k = 0; k < loopStart.size(); k++) {
						Node s = loopStart.get(k);
						if (n.id.equals(s.id)) {
							loopStart.add(loop[0]);
							break;
						}
					}
				}
			}
		}
		LinkedList<Node> currentpath = new LinkedList<Node>();
		currentpath.add(mss.initial);
		Node root, last;
		root = mss.initial;
		last = mss.initial;
		boolean refLast = false;
		int eIndex = -1;
		int epIndex = -1;
		int pos = 0;
		do {
			root = currentpath.getLast();
			boolean hasNext = false;
			for (int i = 0; i < mss.succ.length; i++) {
				if (mss.succ[i].pre.equals(root.id)) {
					if (!refLast) {
						hasNext = true;
						Node next = mss.succ[i].sucNode;
						int index = -1;
						for (int j = pos; j < currentpath.size(); j++) {
							Node current = currentpath.get(j);
							if (current.id.equals(next.id)) {
								index = j;
								break;
							}
						}
						if (index < 0) {
							currentpath.add(next);
							if (eIndex == -1 && eventOccurs(next.ref, paramep)) {
								epIndex = currentpath.size() - 1;
								pos = epIndex;
							}
							if (epIndex != -1 && eIndex == -1 && eventOccurs(next.ref, parame)) {
								eIndex = currentpath.size() - 1;
								pos = eIndex;
							}
							refLast = false;
						} else {
							refLast = true;
						}
						last = next;
						break;
					} else if (refLast && mss.succ[i].suc.equals(last.id)) {
						hasNext = false;
						refLast = false;
					}
				}
			}
			if (hasNext && last.id.equals(mss.finalNode.id)) {
				for (int s = 0; s <= 1; s++) {
					if (s == 1 && mss.loopClosed)
						break;
					ArrayList<Node> path;
					if (s == 0)
						path = consummatePath(currentpath);
					else
						path = createTransformedPath(currentpath);
					l1: for (int g = 0; g < path.size(); g++) {
						String eStr = "";
						String epStr = "";
						// eindex and epindex keep the path positions of the pair for the loop test
						// below. When no e follows, eindex stays -1, which leaves that test's
						// range empty.
						int eindex = -1, epindex = -1;
						bMSC basic = path.get(g).ref;
						l2: for (int gf = 0; gf < basic.event.length; gf++) {
							if (basic.event[gf].actualName.equals(paramep)) {
								epStr = basic.event[gf].name;
								epindex = g;
								for (int k = g + 1; k < path.size(); k++) {
									bMSC basicp = path.get(k).ref;
									for (int kf = 0; kf < basicp.event.length; kf++) {
										if (basicp.event[kf].actualName.equals(paramep) && eStr.equals("")) {
											epStr = basicp.event[kf].name;
											epindex = k;
										}
										if (basicp.event[kf].actualName.equals(parame)) {
											eStr = basicp.event[kf].name;
											eindex = k;
											g = k;
											break l2;
										}
									}
								}
							}
						}
						// With unlimited loops, any loop start between the ep and e charts that
						// belongs to a loop touching neither event makes the max bound unprovable,
						// so the check fails at once. The indices are positions in the consummated
						// path.
						if (mss.loopUnlimited) {
							for (int i = epindex + 1; i < eindex; i++) {
								Node node = path.get(i);
								for (int j = 0; j < loopStart.size(); j++) {
									Node st = loopStart.get(j);
									if (node.id.equals(st.id)) {
										System.out.println("A node in an insulating segment is violable");
										return "false";
									}
								}
							}
						}
						if (!eStr.equals("") && !epStr.equals("")) {
							exist = true;
							int consNum = mss.consArray.size();
							int varNum = 0;
							for (int i = 0; i < path.size(); i++) {
								Node node = path.get(i);
								bMSC b = node.ref;
								if (b != null) {
									consNum += b.consArray.size();
									varNum += b.event.length;
								}
							}
							SizableProblemI prob = new Problem(consNum, varNum);
							prob.getMetadata().put("lp.isMaximize", "true");
							try {
								for (int i = 0; i < path.size(); i++) {
									bMSC b = path.get(i).ref;
									for (int j = 0; j < b.event.length; j++) {
										if (b.event[j].name.equals(eStr))
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(1.0);
										else if (b.event[j].name.equals(epStr))
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(-1.0);
										else
											prob.newVariable(b.event[j].name).setObjectiveCoefficient(0.0);
									}
								}
								addConstraints(prob, path);
								LinearProgrammingI lp = new DenseSimplex(prob);
								double ans = lp.solve();
								double delay = Double.parseDouble(paramd);
								if (ans > delay) {
									printPath(currentpath);
									System.out.println("--Failed");
									return "false";
								} else {
									printPath(currentpath);
									System.out.println("--Successful");
								}
							} catch (NoSolutionException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (UnboundedException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (InfeasibleException e) {
								printPath(currentpath);
								System.out.println("--Failed");
								return "false";
							} catch (Exception e) {
								return "inputError";
							}
							break l1;
						}
					}
				}
			}
			if (!hasNext) {
				last = currentpath.removeLast();
				if (currentpath.size() == eIndex) {
					eIndex = -1;
					pos = epIndex;
				}
				if (currentpath.size() == epIndex) {
					epIndex = -1;
					pos = 0;
				}
				refLast = true;
			}
		} while (currentpath.size() != 0);
		if (!exist)
			return "notExist";
		else {
			if (mss.loopUnlimited) {
				return "true";
			}
			return "undecided";
		}
	}

	/**
	 * True when b is present and has an event whose name, not actualName, equals e; a null chart
	 * gives false.
	 */
	private boolean eventOccurs(bMSC b, String e) {
		if (b != null) {
			for (int i = 0; i < b.event.length; i++) {
				if (e.equals(b.event[i].name))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Builds cross-chart orders for the asynchronous model, working from the last chart back. For
	 * each message in chart i, earlier charts are read from the nearest one backward. Each message
	 * received by this message's sender orders that receive before this send. The first message
	 * sent by the same sender orders that send before this one and ends the scan. No order is made
	 * between events of the same chart.
	 */
	private ArrayList<OrderPair> generateGlobalOrder(List<Node> path) {
		ArrayList<OrderPair> opList = new ArrayList<OrderPair>();
		for (int i = path.size() - 1; i > 0; i--) {
			bMSC b = path.get(i).ref;
			for (int k = 0; k < b.message.length; k++) {
				// Example: chart X with p to q, then chart Y with q to r: X's receive at q is
				// ordered before Y's send at q, and the scan runs on through all earlier charts
				// since no send by q is met.
				l1: for (int j = i - 1; j >= 0; j--) {
					bMSC bpre = path.get(j).ref;
					for (int m = bpre.message.length - 1; m >= 0; m--) {
						if (b.getMsgSenderName(b.message[k]).equals(bpre.getMsgSenderName(bpre.message[m]))) {
							opList.add(new OrderPair(bpre.message[m].getSendEvent(), b.message[k].getSendEvent()));
							break l1;
						} else if (b.getMsgSenderName(b.message[k]).equals(bpre.getMsgReceiverName(bpre.message[m]))) {
							opList.add(new OrderPair(bpre.message[m].getReceiveEvent(), b.message[k].getSendEvent()));
						}
					}
				}
			}
			// Second pass: each receive is ordered after the receive of the nearest earlier
			// message on the same sender and receiver pair.
			for (int k = 0; k < b.message.length; k++) {
				l2: for (int j = i - 1; j >= 0; j--) {
					bMSC bpre = path.get(j).ref;
					for (int m = bpre.message.length - 1; m >= 0; m--) {
						if (b.getMsgSenderName(b.message[k]).equals(bpre.getMsgSenderName(bpre.message[m]))
								&& b.getMsgReceiverName(b.message[k]).equals(bpre.getMsgReceiverName(bpre.message[m]))) {
							opList.add(new OrderPair(bpre.message[m].getReceiveEvent(), b.message[k].getReceiveEvent()));
							break l2;
						}
					}
				}
			}
		}
		return opList;
	}
}
