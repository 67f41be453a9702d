/*
 * One term of a parsed constraint: a named variable and its coefficient.
 */
package tass.analyzer;

class Variable {
    String name;
    double coefficient;
    
    public Variable(String name, double coefficient) {
        this.name=name;
        this.coefficient=coefficient;        
    }
}
