/*
 * Stores the fully qualified name of the class passed at construction.
 */
package app.util;

public class ClassNameHolder {
    
    public String className;
    
    public ClassNameHolder(final Class klass){
        this.className = klass.getName();
    }

}
