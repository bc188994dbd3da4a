/*
 * Backend type used by URI_Mapping; adds no members beyond CcfApi.
 */
package ccf.backend;

import ccf.CcfApi;

public interface BackEnd
	extends CcfApi
{
}
