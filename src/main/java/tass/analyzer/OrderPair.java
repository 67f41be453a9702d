/*
 * Records that the predecessor event must come before the successor event.
 */
package tass.analyzer;

class OrderPair {
	Event predecessor;
	Event successor;
	
	public OrderPair(Event pre, Event suc) {
		predecessor=pre;
		successor=suc;
	}
}
