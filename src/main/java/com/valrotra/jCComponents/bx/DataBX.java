/*
 * Wraps one query result object and gives it value equality so results can be compared or used as
 * keys. Nodes compare by database and pre position, arrays by node membership or by string form,
 * and anything else by its own equals.
 */
package com.valrotra.jCComponents.bx;

import com.valrotra.jCComponents.xprocessor.Data;

import org.basex.query.value.Value;
import org.basex.query.value.array.Array;
import org.basex.query.value.node.DBNode;

public class DataBX implements Data{

    private Object object = null;
    
    public DataBX (Object object){
        this.object = object;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the string form of the wrapped object; arrays hash by size only. A null object gives 31 * 1 + 0 = 31.
        result = prime * result + ((object == null) ? 0 : (object instanceof Array) ? Long.hashCode(((Array)object).size()) : object.toString().hashCode());
        return result;
    }

    @Override
    public Object getData() {
        return object;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DataBX other = (DataBX) obj;
        if (object == null) {
            if (other.object != null)
                return false;
        } else if (object instanceof DBNode) {
            // The same node means the same Data instance and the same pre value; a DBNode never
            // equals a non-node.
            if (!(other.object instanceof DBNode) || !(((DBNode)object).data() == ((DBNode)other.object).data() && ((DBNode)object).pre() == ((DBNode)other.object).pre()))
                return false;
        } else if (object instanceof Array && other.object instanceof Array) {
            final Array one = (Array)object;
            final Array two = (Array)other.object;
            
            if (one.size() == two.size() && one.size() > 0) {
                final Value v = one.get(0);
                // Node arrays match when the first node of this array occurs in the other one
                if (v instanceof DBNode) {
                    // Example: [n1, n2] and [n2, n1] are equal because n1 is found at index 1; the
                    // scan stops at the first non-node member of the other array, and the result
                    // is then false.
                    for (int t=0; t<two.size(); ++t) {
                        final Value vo = two.get(t);
                        
                        if (vo instanceof DBNode) {
                            if(((DBNode)vo).is((DBNode)v)) {
                                return true;
                            }
                        }
                        else
                            break;
                    }
                    return false;
                }
            }
            // Reached for empty arrays, arrays of different sizes, and arrays whose first member
            // is not a node; these compare by their printed form.
            if (!one.toString().equals(two.toString()))
                return false;
        } else if (!object.equals(other.object))
            return false;
        return true;
    }
}
