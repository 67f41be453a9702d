/*
 * Reads every .uml file in a directory with a SAX parser and builds the interaction scenarios
 * (bMSC) and state machine (MSS) they describe. A new XMIHandler per file fills the shared
 * basicMSCs list and mss field. It attaches each lifeline, message, fragment or time observation
 * to the most recently opened bMSC, and each state or transition to the current MSS. Only after
 * all files are parsed are mss.consumate and then each bMSC's consumate called, which turn the raw
 * lists into linked structures.
 */
package tass.analyzer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 各種ダイアグラムを内部保存用のデータ構造に変換する。
 * 
 *
 */
public class ProcessXML {
    public ArrayList<bMSC> basicMSCs; //basicMSC列
    /**
     * Each StateMachine element replaces it, so the last one parsed is used.
     */
    public MSS mss; //MSS

    /**
     * @param dir 解析したいXMIファイルのディレクトリ
     */
    public ProcessXML(String dir) {
        basicMSCs = new ArrayList<bMSC>();
        
        // Because each file gets a fresh handler with no current bMSC, a scenario's lifelines,
        // messages and fragments must follow its Interaction element in the same file.
        File directory = new File(dir);
        String[] filelist = directory.list();
        // XMIファイルを抽出する
        for (int i = 0; i < filelist.length; i++) {
            File readfile = new File(dir + "/" + filelist[i]);
            if (readfile.isFile()) {
                String kakuChoushi = getExtension(readfile);
                // The extension is lower-cased, so "A.UML" is read too; directories and
                // extensionless files are skipped.
                if ("uml".equals(kakuChoushi)) {
                        // A file that fails to parse stops the parsing with its error.
                        try {
                            XMIHandler handler = new XMIHandler(); // ハンドラの設定
                            SAXParserFactory factory = SAXParserFactory.newInstance(); // SAXParserの取得
                            // 外部エンティティを読み込まない
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            // Also stops the parser from loading an external DTD named by the
                            // file.
                            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                            SAXParser parser = factory.newSAXParser();
                            parser.parse(readfile, handler);
                        } catch (Exception e) {
                            // The file name is prefixed and the cause kept; consumation below
                            // never runs.
                            throw new RuntimeException(readfile.getName() + ": " + e.getMessage(), e);
                        }

                }
            }
        }
        // Runs only after every file so the state machine sees the full scenario list.
        mss.consumate(basicMSCs);
        for (Iterator<bMSC> j = basicMSCs.iterator(); j.hasNext();) {
        	bMSC b = j.next();
            b.consumate();
        }
    }
    
    /* SAX */
    class XMIHandler extends DefaultHandler {
        /**
         * The latest Interaction in this file; lifelines, messages, fragments and time
         * observations go into it.
         */
        bMSC b;
        /**
         * The xmi:type last seen on a packagedElement or ownedBehavior; endElement uses it to
         * route a constraint body to the state machine or the current scenario.
         */
        String diagramType = "";
        boolean isConstraints = false;
        /**
         * SAX may split one text node over several characters calls, so text is appended and the
         * buffer is reset after each body.
         */
        StringBuffer constraint = new StringBuffer();
        
        @Override
        public void startElement(String namespaceURI, String lname, String qname, Attributes attrs) throws SAXException {
            // get constraints
            if(qname.equals("body")) {
                isConstraints = true;
            }
            // get mss object name and separately declared events(event).
            //constraints will get later
            if (qname.equals("packagedElement")) {
                String name = "";
                String id = "";
                // Defaults to send; only a firstEvent of exactly "false" marks a receive.
                String isSend="true";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    
                    if (aname.equals("name")) {
                        name = attrs.getValue(i);
                    }

                    if (aname.equals("xmi:type")) {
                        diagramType = attrs.getValue(i);
                    }
                    if(aname.equals("event")){
                        // A time observation with no event attribute keeps "", which
                        // bMSC.consumate takes as the final event.
                        id = attrs.getValue(i);
                    }
                    if(aname.equals("firstEvent")){
                        isSend=attrs.getValue(i);
                    }
                }
                if (diagramType.equals("uml:StateMachine")) {
                    // Example: "LoginStateMachine" becomes "Login"; other names are kept whole.
                    if (name.endsWith("StateMachine")) {
                        name=name.substring(0, name.length()-"StateMachine".length());
                    }
                    mss = new MSS(name);
                }
                if (diagramType.equals("uml:TimeObservation")) {
                	boolean send=true;
                	if (isSend.equals("false")) send=false;
                    Event e = new Event(name, id, send);
                    b.eventList.add(e);
                    diagramType = "uml:Interaction"; //for defining constraints attribute
                }
                
            }
            if (qname.equals("ownedBehavior")) {
                String name = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    if (aname.equals("name")) {
                        name = attrs.getValue(i);
                    }
                    
                    if (aname.equals("xmi:type")) {
                        diagramType = attrs.getValue(i);
                    }
                }
                // The new bMSC becomes the target of the elements that follow; e.g.
                // "CheckoutInteraction" becomes "Checkout".
                if (diagramType.equals("uml:Interaction")) {
                    if (name.endsWith("Interaction")) {
                        name=name.substring(0, name.length()-"Interaction".length());
                    }
                    b = new bMSC(name);
                    basicMSCs.add(b);
                }

            }
            // get stateMachine (including pseudo-state and final-state)
            if (qname.equals("subvertex")) {
                String type = "";
                String name = "";
                String id = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    if (aname.equals("xmi:type")) {
                        type = attrs.getValue(i);
                    }
                    if (aname.equals("xmi:id")) {
                        id = attrs.getValue(i);
                    }
                    if (aname.equals("name")) {
                        name = attrs.getValue(i);
                    }
                }
                // These fixed names override any name attribute, so every pseudostate, whatever
                // its kind, is called "initial".
                if(type.equals("uml:Pseudostate")) name="initial";
                if(type.equals("uml:FinalState")) name="final";
                Node n=new Node(name, id);
                // States and transitions join the current MSS, so the StateMachine element must
                // come before them.
                mss.nodes.add(n);
            }
            // get transitions
            if(qname.equals("transition")) {
                String id = "";
                String source = "";
                String target = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    if (aname.equals("xmi:id")) {
                        id = attrs.getValue(i);
                    }
                    if (aname.equals("source")) {
                        source = attrs.getValue(i);
                    }
                    if (aname.equals("target")) {
                        target = attrs.getValue(i);
                    }
                }
                // Only raw state ids are stored; Succ's setters take the matching Node objects.
                Succ s=new Succ(id, source, target);
                mss.successes.add(s);
            }
            
            // get LifeLine
            if (qname.equals("lifeline")) {
                String id = "";
                String name = "";
                String msgIdStr = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    if (aname.equals("xmi:id")) {
                        id = attrs.getValue(i);
                    }
                    
                    if (aname.equals("name")) {
                        name = attrs.getValue(i);
                    }
                    
                    // A space-separated list of occurrence ids, matched by bMSC against each
                    // message's sendEvent and receiveEvent ids to name senders and receivers.
                    if (aname.equals("coveredBy")) {
                        msgIdStr = attrs.getValue(i);
                    }
                }
                Process p = new Process(name, id, msgIdStr);
                b.processList.add(p);
            }
            // get message
            //TODO qName:messageはconstraintで使用する場合があるので注意
            if (qname.equals("message")) {
                String id = "";
                String name = "";
                String sender = "";
                String receiver = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    if (aname.equals("xmi:id")) {
                        id = attrs.getValue(i);
                    }
                    
                    if (aname.equals("name")) {
                        name = attrs.getValue(i);
                    }
                    
                    if (aname.equals("sendEvent")) {
                        sender = attrs.getValue(i);
                    }
                    
                    if (aname.equals("receiveEvent")) {
                        receiver = attrs.getValue(i);
                    }
                }
                // Kept in declaration order; bMSC.consumate reorders messages by the fragment
                // sequence.
                Message m = new Message(id, name, sender, receiver);
                b.messageList.add(m);
            }
            
            // get message sequence
            if (qname.equals("fragment")) {
                String type = "";
                String message = "";
                for (int i = 0; i < attrs.getLength(); i++) {
                    String aname = attrs.getQName(i);
                    
                    if (aname.equals("xmi:type")) {
                        type = attrs.getValue(i);
                    }
                    if (aname.equals("message")) {
                        message = attrs.getValue(i);
                    }
                }
                // consumate reads only even entries (0, 2, 4, ...) as the message order, so each
                // message's two occurrences must be adjacent, e.g. m1,m1,m2,m2 orders m1 then m2.
                if (type.equals("uml:MessageOccurrenceSpecification")) {
                	b.messageSpecList.add(message);
                }
            }
        }
        
        //TODO ClassBodyと混同する可能性
        public void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equals("body")) {
                isConstraints = false;
                String s = constraint.toString();
                // Any body starting with "Communication Time" goes to the state machine, whatever
                // diagramType holds.
                if (s.startsWith("Communication Time")) {
                    mss.comTimeString = s;
                } else {
                    // After a time observation diagramType reads Interaction, so later bodies go
                    // to the current bMSC.
                    if (diagramType.equals("uml:StateMachine")) {
                        mss.setConstraints(s);
                    }
                    if (diagramType.equals("uml:Interaction")) {
                    	b.setConstraints(s);
                    }
                }
                constraint = new StringBuffer();
            }
        }
        
        /**
         * Text outside body elements is ignored.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (isConstraints) {
                String s = new String(ch, start, length);
                constraint.append(s);
            }
        }
        
    }
    
    /**
     * 拡張子を取得するメソッド
     * 
     * @param f ファイル
     * @return 拡張子(小文字)
     */
    public String getExtension(File f) {
        // Returns null for a null file, a name with no dot, a leading-only dot (".uml") or a
        // trailing dot; otherwise the text after the last dot, lower-cased, e.g. "m.v2.UML" gives
        // "uml".
        String ext = null;
        String s = null;
        if (f != null) {
            s = f.getName();
            int i = s.lastIndexOf('.');
            if (i > 0 && i < s.length() - 1) {
                ext = s.substring(i + 1).toLowerCase();
            }
        }
        return ext;
    }
    
}
