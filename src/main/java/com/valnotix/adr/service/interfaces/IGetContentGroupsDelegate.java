/*
 * Callback interface passing a GetContentGroupsResponse to the implementer's single completion
 * method.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.GetContentGroupsResponse;

public interface IGetContentGroupsDelegate {
    void GetContentGroupsComplete(GetContentGroupsResponse groupsResponse);

}
