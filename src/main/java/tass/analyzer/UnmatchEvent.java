package tass.analyzer;

import java.util.ArrayList;

/**
 * 未対応イベントを表すクラス
 * 
 *
 */
class UnmatchEvent {
    /**
     * Unmatched events split into send and receive sides.
     */
    ArrayList<UEElement> left, right; //left is send, right is receive.
    
    public UnmatchEvent() {
        left = new ArrayList<UEElement>();
        right = new ArrayList<UEElement>();
    }
}
