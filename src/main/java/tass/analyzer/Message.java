/*
 * Holds one message's id, name and the ids of its send and receive occurrences, with links to its
 * two Event objects and cached lifeline names of sender and receiver.
 */
package tass.analyzer;

/**
 * 本表示クラスMessage
 */
class Message {
    String id; //in basic-msc
    String name; //in mss
    String sender;
    String receiver;
    Event sendEvent;
    Event receiveEvent;
    String senderName="";
    String receiverName="";
    
    public Message(String id, String name, String sender, String receiver) {
        this.id=id;
        this.name=name;
        this.sender=sender;
        this.receiver=receiver;
    }
    
    public void setEvent(Event send, Event receive) {
        this.sendEvent=send;
        this.receiveEvent=receive;
    }
    
    
    public Event getReceiveEvent() {
    	return receiveEvent;
    }
    
    public Event getSendEvent() {
    	return sendEvent;
    }
    
    /**
     * The copy keeps the cached lifeline names but no event links; bMSC.changeEventName attaches
     * the cloned events afterwards.
     */
    public Message cloneMessage() {
    	Message m = new Message(id, name, sender, receiver);
    	
    	m.senderName=this.senderName;
    	m.receiverName=this.receiverName;
    	
    	return m;
    }
   
}
