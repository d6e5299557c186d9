/*
 * Numeric domain metadata. For a value it builds a NumericDomain listener, tagged with this
 * domain's name and with whether the value's MBO name has a value condition.
 */
package psdi.mbo;

public class NUMERICDomainInfo extends ALNDomainInfo
{
	static final long serialVersionUID = -5120522668358969710L;

    NUMERICDomainInfo(long id) {
        super(id);
    }

	public NUMERICDomainInfo(String name) {
		super(name);
	}

	public MboValueListener getDomainObject(MboValue mbv) {
    	NumericDomain dom = new NumericDomain(mbv);
 		dom.setDomainId(getName(), hasValueCondition(mbv.getMbo().getName()));
		return dom;
	}
	public String toString() {
		return "Numeric Domain : " + getName() + '\n';
	}
}
