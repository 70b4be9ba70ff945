package com.valrotra.jCComponents.xbrldm.variable.filter;

import com.valrotra.jCComponents.xbrldm.xml.QName;
import com.valrotra.jCComponents.xml.QNameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This interface will assist in dependancy based on expressions like '$var1' , '$prefix:var2'
 * 
 *
 */
public interface DependancyContainer{
  
  /**
   * Shared zero-length result, so handing the same instance to every caller is harmless.
   */
  static final public QName[] EMPTY_ARRAY = new QName[0];
	
  /**
   * This method will respond with all the dependancy data it has where regex expressions will respond with dependancy
   * 
   * @param namespaceTable prefix to namespace mapping
   * @return the referenced variables
   */
	public QName[] getDepedancyData(Map<String, String> namespaceTable);
	
	/**
	 * The custom functions the expressions call, each of which must be declared. Containers that
	 * call none keep this default, the shared empty array.
	 * 
	 * @param namespaceTable prefix to namespace mapping
	 * @return the referenced custom functions
	 */
	default public QName[] getDepedancyCustFunData(Map<String, String> namespaceTable) {
		return EMPTY_ARRAY;
	}
	
	
	
	static final class TestVariables{

    /**
     * Matches "$" then a letter or underscore, then letters, digits or underscores, with an
     * optional ":local" part. "$a:b1 + $c" yields a:b1 and c. "$var-1" yields only var.
     */
    private static final Pattern V_PATTERN = Pattern.compile("\\$(_|[a-zA-Z])(\\d|[a-zA-Z]|_)*(:(_|[a-zA-Z])(\\d|[a-zA-Z]|_)*){0,1}");

    
    static public QName[] getVariables(String data, Map<String, String> namespaces){
      if ( data == null || data.length() == 0 ){
        return EMPTY_ARRAY;
      }
      
      List<QName> matches = null;
      String[] qname = null;
      if ( data != null && data.length() != 0){
        Matcher m = V_PATTERN.matcher(data);
        matches = new ArrayList<QName>(2);
        while(m.find()){
          // Drops the leading "$" and splits on the colon. A prefix missing from namespaces gives
          // a null namespace, and namespaces must be non-null when a prefixed reference appears.
          qname = data.substring(m.start()+1, m.end()).split("\\:");
          if ( qname.length == 1 ){
            matches.add(new QNameImpl(null, qname[0], null));
          }else{
            matches.add(new QNameImpl(namespaces.get(qname[0]), qname[1], qname[0]));
          }
        }
      }
      
      if ( matches == null ){
        return EMPTY_ARRAY;
      }
      
      // Duplicates are kept, so "$a + $a" yields two entries.
      return matches.toArray(new QName[matches.size()]);
    }
  }
	
}
