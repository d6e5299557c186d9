package psdi.app.signature;

import java.io.Serializable;

/**
 * A consultant's access to one tenant: the consultant's login ID in that tenant. Handed to
 * SecurityService.associateTenantsToConsultant, which only a multi-tenant server serves.
 */
public class ConsultantInfo implements Serializable
{
	static final long serialVersionUID = 4473418094658316220L;

	private final String tenantCode;
	private final String loginID;

	public ConsultantInfo(String tenantCode, String loginID)
	{
		this.tenantCode = tenantCode;
		this.loginID = loginID;
	}

	public String getTenantCode()
	{
		return tenantCode;
	}

	public String getLoginID()
	{
		return loginID;
	}
}
