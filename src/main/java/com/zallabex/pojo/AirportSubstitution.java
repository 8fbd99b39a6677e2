package com.zallabex.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe para lê componentes name e replaceWith que possuem o a definição de nome dos aeroportos
 * substituídos e dos códigos de aeroportos que devem substituí-los.
 */
public class AirportSubstitution {

    /**
     * Both fields start non-null; only setName can make name null.
     */
    private String name = "";
    private List<String> replaceWith = new ArrayList<String>();

    /**
     * Recupera toda a lista de códigos de aeroportos válidos para um determinado nome.
     * @return Lista de códigos dos aeroportos válidos
     */
    public List<String> getReplaceWith() {
        // Returns the internal list itself, so callers that add or remove entries change this
        // object.
        return replaceWith;
    }

    /**
     * Adicionar um código de aeroporto válido para um nome
     * @param replaceWith Nome de um aeroporto válido para o nome definido em {@link AirportSubstitution#getName()}
     */
    public void addReplaceWith(String replaceWith) {
        // Duplicates and null are appended as given, and entries keep insertion order.
        this.replaceWith.add(replaceWith);
    }

    /**
     * Recupera um código de aeroporto válido para um nome.
     * @param i Posição na lista contendo as substituições possíveis.
     * @return Nome de um aeroporto válido para o nome definido em {@link AirportSubstitution#getName()}
     */
    public String getReplaceWith(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size of the list.
        return replaceWith.get(i);
    }

    /**
     * Nome do aeroporto.
     * @return Nome do aeroporto
     */
    public String getName() {
        return name;
    }

    /**
     * Define o nome do aeroporto.
     * @param name Nome do aeroporto
     */
    public void setName(String name) {
        this.name = name;
    }
}
