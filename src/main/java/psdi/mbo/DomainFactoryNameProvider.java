/*
 * Builds domain factory class names by convention and hands out initialized Translate objects.
 */
package psdi.mbo;

import psdi.util.MXException;

public class DomainFactoryNameProvider {
   
   
   public String getDomainFactoryName(String domainType)
         throws MXException {
             // For example, type SYNONYM gives psdi.mbo.SYNONYMDomainInfoFactory.
             return "psdi.mbo." + domainType + "DomainInfoFactory";
      }
    
    public Translate getTranslator() throws MXException {
        Translate tr = new Translate();
        tr.init();
        return tr;
    }
}
