/*
 * Declares the services a CSV metadata validator calls on: reporting an issue as an error code
 * with message data, adding and looking up effective namespace prefixes, peeking at the next
 * token, and reading the error hamper, version and specification set.
 */
package com.valrotra.oim.csv.validator.metadata;

import com.valrotra.verify.engine.ErrorHamper;
import com.valrotra.verify.utils.Specification;
import com.valrotra.oim.csv.dm.metadata.Namespaces;

import java.util.Set;

public interface Helper 
{
    public void reportIssue(String errorCode, String [] msgDataSet);
    public void addEffectiveNS(Namespaces ns, String prefix, String nsURL);
    public String getEffectiveNS(String prefix);
    public Namespaces getEffectiveNS();
    public String peekNextToken();
    public ErrorHamper getErrorHamper();
    public String getVersion();
    public Set<Specification> getSpecifications();
    public void setSpecifications(Set<Specification> specList);
}
