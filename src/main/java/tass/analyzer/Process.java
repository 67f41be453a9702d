/*
 * A lifeline; its space-split coveredBy ids let bMSC find message senders and receivers.
 */
package tass.analyzer;

class Process {
    String name;
    String id;
    String[] messageEvent;
    
    public Process(String name, String id, String msgIdStr) {
        this.name = name;
        this.id = id;
        this.messageEvent = msgIdStr.split(" ");
    }
}
