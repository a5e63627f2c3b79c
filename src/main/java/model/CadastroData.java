package model;

import java.io.Serializable;

/**
 * What the registration screens collect: personal data, then the vehicle.
 */
public class CadastroData implements Serializable {
    /**
     * Serializable so it can travel between screens as the "cadastro" extra.
     */
    public String nome, telefone, email, senha;
    public String unidade, modelo, ano, placa, marca;
}
