/*
 * A state-machine state, named and keyed by its XMI id, with an optional bMSC reference.
 */
package tass.analyzer;

class Node {
    String name;
    String id;
    
    bMSC ref;
    
    public Node(String name, String id) {
        this.name = name;
        this.id = id;
    }
    
    public void setRef(bMSC ref) {
        this.ref = ref;
    }
    
}
