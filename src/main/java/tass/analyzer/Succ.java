/*
 * A state-machine transition holding source and target state ids, with setters to attach the
 * matching Node objects once they are resolved.
 */
package tass.analyzer;

class Succ {
    String id;
    String pre;
    String suc;
    Node preNode;
    Node sucNode;
    
    public Succ(String id, String pre, String suc) {
        this.id = id;
        this.pre = pre;
        this.suc = suc;
    }
    
    public void setPreNode(Node n) {
        this.preNode = n;
    }
    
    public void setSucNode(Node n) {
        this.sucNode = n;
    }
}
