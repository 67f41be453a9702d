/*
 * Models one send or receive point of a message or time observation; cloneEvent builds a copy
 * named actualName plus the alias, keeping actualName, messageId and direction, and leaves the
 * message link for its caller to set.
 */
package tass.analyzer;

class Event {
    
    String name;
    String actualName;
    String messageId; //for TimeObservation's event
    
    Message m;
    boolean isSend;
    
    public Event(String name, String messageId, boolean isSend) {
        this.actualName=this.name=name;
        this.messageId=messageId;
        this.isSend=isSend;
    }
    
    public Event(String actualName, String name, Message m, boolean isSend) {
        this.name=name;
        this.actualName=actualName;
        this.m=m;
        this.isSend=isSend;
    }
    
    public Event cloneEvent(String alias) {
    	Event e = new Event(actualName, messageId, isSend);
    	e.name+=alias;
    	
    	return e;
    }
    
    
    
}
