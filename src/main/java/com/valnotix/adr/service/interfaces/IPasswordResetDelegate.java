/*
 * Callback interface handing a ResetPasswordResponse to PasswordResetComplete.
 */
package com.valnotix.adr.service.interfaces;

import com.valnotix.adr.service.response.ResetPasswordResponse;

public interface IPasswordResetDelegate {
    void PasswordResetComplete(ResetPasswordResponse passwordResponse);

}
