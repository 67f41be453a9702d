package tass.analyzer;

import java.util.ArrayList;

/**
 * 単純ループを表すクラス
 * 
 *
 */
class SingleLoop {
	/**
	 * The lists hold a loop's predecessor and successor nodes around startNode.
	 */
	ArrayList<Node> left, right; //left is pre, right is suc.
	Node startNode;

	public SingleLoop(Node node) {
		left = new ArrayList<Node>();
		right = new ArrayList<Node>();
		this.startNode = node;
	}
}
