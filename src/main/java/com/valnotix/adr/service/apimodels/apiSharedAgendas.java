package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wraps the list under the JSON key "agendas". The getter and setter names do not match that key.
 */
public class apiSharedAgendas {

  @SerializedName("agendas")
  private ArrayList<apiSharedAgenda> agendas;

  /**
   * This is null when the response has no "agendas" key.
   */
  public ArrayList<apiSharedAgenda> getSharedAgendas() {
    return agendas;
  }

  public void setSharedAgendas(ArrayList<apiSharedAgenda> agendas) {
    this.agendas = agendas;
  }
}
