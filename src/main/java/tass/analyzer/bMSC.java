/*
 * Holds one interaction scenario: parsing fills its raw lists, consumate builds the process,
 * message and event arrays, and generateOrderPair derives happens-before pairs between events.
 * Events are laid out with message i's send at 2i, its receive at 2i+1 and the final event last,
 * and changeEventName relinks copies through that layout. Lifeline names of senders and receivers
 * are resolved lazily and cached on each Message.
 */
package tass.analyzer;

import java.util.ArrayList;

public class bMSC {
	String name; //型名
	Process[] process; //右側要素
	/**
	 * Ordered by the fragment sequence.
	 */
	Message[] message; //下側時系列表受信順要素
	Event[] event;
	String cons;
	/**
	 * Rebuilt from scratch by generateOrderPair.
	 */
	ArrayList<OrderPair> orderPair; //Send-Receiveと受信順
	ArrayList<ArrayList<Variable>> consArray;
    
	
	ArrayList<Process> processList; //for XMLReader
	ArrayList<Message> messageList; //for XMLReader
	ArrayList<String> messageSpecList; //for XMLReader
	ArrayList<Event> eventList; //for XMLReader
    
    /**
     * Each changeEventName copy appends one more "p".
     */
    String eventAlias; //for duplicateBasicMSC
    
    public bMSC(String name) {
    	processList = new ArrayList<Process>();
    	messageList = new ArrayList<Message>();
    	messageSpecList = new ArrayList<String>();
    	eventList = new ArrayList<Event>();
    	
        this.name = name;
        
        cons="";
        
        orderPair = new ArrayList<OrderPair>();
        consArray = new ArrayList<ArrayList<Variable>>();
       
        eventAlias="";
    }
    
    public String getName() {
    	return name;
    }
    
    //process変数まで準備できていること、完了後にMSSと紐付けすること
    /**
     * XMLデータからbasicMSCのProcessとMessageを完成させるメソッド
     */
    public void consumate() {
		process=new Process[processList.size()];
		message=new Message[messageList.size()];
		// Example: 3 messages give 7 slots, with the second message's send at 2, its receive at 3,
		// and the final event at 6.
		event=new Event[message.length*2+1];
		
		//bMSCに属しているProcess
		for (int i=0; i<process.length; i++) {
			process[i]=processList.get(i); //TODO only ref copy
		}
		
		//bMSCのメッセージ列に出現しているメッセージ
		for (int i=0; i<message.length; i++) {
			// Only even entries are read, one per message.
			String ms=messageSpecList.get(i*2);
			for (int j=0; j<messageList.size(); j++) {
				if (ms.equals(messageList.get(j).id)) {
					message[i]=messageList.get(j);
					break;
				}
			}
		}
		
		//Event
		for (int i=0; i<message.length; i++) {
			Message m=message[i];

			for (int j=0; j<eventList.size(); j++) {
				Event e=eventList.get(j);
				if (e.isSend && m.id.equals(e.messageId)) {
					m.sendEvent=e;
					e.m=m;
					event[i*2]=e;
					break;
				}
			}
			for (int j=0; j<eventList.size(); j++) {
				Event e=eventList.get(j);
				if (!e.isSend && m.id.equals(e.messageId)) {
					m.receiveEvent=e;
					e.m=m;
					event[i*2+1]=e;
					break;
				}
			}

		}
                
        // An event with an empty messageId takes the last slot; if several do, the last in
        // eventList is kept.
        for (int j=0; j<eventList.size(); j++) {
            Event e=eventList.get(j);
            if(e.messageId.equals("")) {
                event[event.length-1]=e;
            }
            
        }
        generateOrderPair();
    }
	
	//parse involving time-constraints in the communication scenario.
    /**
     * タイミング制約式をデータ構造に変換するメソッド
     * 
     * @param text 制約式のテキスト
     */
    public void setConstraints(String text){
        this.cons=text;
        // Splits only on "\r\n"; blank lines and lines the parser returns null for add nothing,
        // and clearing first makes a repeat call replace earlier terms.
        String[] cons=text.split("\r\n");
        consArray.clear();

        for (int i=0;i<cons.length;i++){
            if (!cons[i].trim().equals("")){
                ArrayList<Variable> a=Function.parseConstraints(cons[i]);
                if (a!=null) consArray.add(a);
            }
        }
    }
    
	/**
	 * Copies with new message and event objects whose names get the alias, e.g. "e1" becomes "e1p"
	 * while actualName stays "e1", so getEvent still finds it; the raw lists, processes and
	 * constraints are shared with the original. Requires consumate to have run.
	 */
	public bMSC changeEventName() {
		bMSC b=new bMSC(name);
		b.messageSpecList=this.messageSpecList;
		b.cons=this.cons;
		b.consArray=this.consArray;
		b.eventAlias=eventAlias+"p";
        b.messageList=this.messageList;
		b.process=this.process;
        b.processList=this.processList;
        b.eventList=this.eventList;
        
		b.message=new Message[this.message.length];
		for (int i=0; i<b.message.length; i++) {
			b.message[i]=message[i].cloneMessage();
		}
		
		b.event=new Event[this.event.length];
		for (int i=0; i<b.event.length; i++) {
			b.event[i]=event[i].cloneEvent(b.eventAlias);
		}

		for (int i=0; i<b.message.length; i++) {
			b.message[i].sendEvent=b.event[i*2];
			b.event[i*2].m=b.message[i];
			b.message[i].receiveEvent=b.event[i*2+1];
			b.event[i*2+1].m=b.message[i];
		}
		
		b.generateOrderPair();
		
		return b;
	}
    
	/**
	 * Order-pairを作成するメソッド
	 */
	public void generateOrderPair() {
		// Clearing lets reruns avoid duplicate pairs.
		orderPair.clear();
		
		for (int i=0; i<message.length; i++) {
			Message m=message[i];
			orderPair.add(new OrderPair(m.sendEvent, m.receiveEvent));
		}
		
		Event finalEvent=event[event.length-1];		
		for (int i=0; i<message.length; i++) {
			orderPair.add(new OrderPair(message[i].getReceiveEvent(), finalEvent));
		}
		
        //同じプロセスから出力された場合、しかも相手のreceiveEventが同じ場合も考慮してない。
		//送信順の制約(条件2)
		for (int k=message.length-1; k>0; k--) {
			// Sending order: walking back from message k, each earlier message received by k's
			// sender adds receive-before-send, until the nearest earlier message with the same
			// sender adds send-before-send and stops. Example: A→B then B→C yields (receive of
			// A→B, send of B→C).
			for (int m=k-1; m>=0; m--) {
				if (getMsgSenderName(message[k]).equals(getMsgSenderName(message[m]))) {
					orderPair.add(new OrderPair(message[m].getSendEvent(), message[k].getSendEvent()));
					break;
				} else if (getMsgSenderName(message[k]).equals(getMsgReceiverName(message[m]))) {
					orderPair.add(new OrderPair(message[m].getReceiveEvent(), message[k].getSendEvent()));
				}
			}
		}
		
		//受信順の制約(条件3)		
		for (int k=message.length-1; k>0; k--) {
			// Receiving order: the nearest earlier message on the same sender and receiver pair
			// must be received first.
			for (int m=k-1; m>=0; m--) {
				if (getMsgSenderName(message[k]).equals(getMsgSenderName(message[m]))&&getMsgReceiverName(message[k]).equals(getMsgReceiverName(message[m]))) {
					orderPair.add(new OrderPair(message[m].getReceiveEvent(), message[k].getReceiveEvent()));
					break;
				}
			}
		}
		

	}
	
	public Event getEvent(String eventName) {
		for (int i=0; i<event.length; i++) {
			if (event[i].actualName.equals(eventName)) {
				return event[i];
			}
		}
		return null;
	}
	
	/**
	 * The process whose coveredBy ids contain the send occurrence id names the sender, cached in
	 * senderName; if several match the last wins, and an unmatched message stays "" and is
	 * searched again.
	 */
	public String getMsgSenderName(Message message) {
		if (message.senderName.equals("")) {
			for (int i=0; i<process.length; i++) {
				Process pro=process[i];
				for (int j=0; j<pro.messageEvent.length; j++) {
					if (pro.messageEvent[j].equals(message.sender)) {
						message.senderName=pro.name;
						break;
					}
				}
			}
		}
			
		return message.senderName;
	}
	
	public String getMsgReceiverName(Message message) {
		if (message.receiverName.equals("")) {
			for (int i=0; i<process.length; i++) {
				Process pro=process[i];
				for (int j=0; j<pro.messageEvent.length; j++) {
					if (pro.messageEvent[j].equals(message.receiver)) {
						message.receiverName=pro.name;
						break;
					}
				}
			}
		}
		
		return message.receiverName;
	}
	

}
