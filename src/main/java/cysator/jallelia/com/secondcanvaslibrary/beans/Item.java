/*
 * Holds one category entry: a fixed id, title and layout scheme, two row counts and an optional
 * description, plus a growing list of sub-items. Instances come only from ItemBuilder, because the
 * constructor is private. The builder fixes the scalar values once. Sub-items are appended
 * afterwards through addSubItem or addAll, and getSubItems hands out a read-only view of them.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;

public class Item {

    private final String titulo;
    private final int id;
    /**
     * Starts empty for every Item. Only the two add methods change it.
     */
    private List<SubItem> subItems = new ArrayList<>();
    private Enumeraciones.EsquemaCategoria nEsquema;
    private int nFilasTotales;
    private int nFilasVisible;
    private String cDescripcion;
    private String nCodColeccion;

    /**
     * Copies the builder's values one by one, so later changes to the builder do not reach an Item
     * already created.
     */
    private Item(ItemBuilder builder) {
        this.titulo = builder.titulo;
        this.id = builder.id;
        this.nEsquema = builder.nEsquema;
        this.nFilasTotales = builder.nFilasTotales;
        this.nFilasVisible = builder.nFilasVisible;
        this.cDescripcion = builder.cDescripcion;
    }

    public Enumeraciones.EsquemaCategoria getEsquema() {
        return nEsquema;
    }

    public void addSubItem(SubItem subItem) {
        subItems.add(subItem);
    }

    /**
     * Appends in the order given and keeps duplicates. A null list makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void addAll(List<SubItem> subItems) {
        this.subItems.addAll(subItems);
    }

    public String getTitulo() {
        return titulo;
    }

    public List<SubItem> getSubItems() {
        // Returns a view, not a copy, so later add calls show through it. Callers that try to
        // modify it get UnsupportedOperationException.
        return Collections.unmodifiableList(subItems);
    }

    public int getId() {
        return id;
    }

    public int getFilasVisible() {
        return nFilasVisible;
    }

    public int getFilasTotales() {
        return nFilasTotales;
    }

    public String getDescripcion() {
        return cDescripcion;
    }

    public static class ItemBuilder {
        private final String titulo;
        private final int id;
        private Enumeraciones.EsquemaCategoria nEsquema;
        private int nFilasTotales;
        private int nFilasVisible;
        private String cDescripcion;

        public ItemBuilder setDescripcion(String cDescripcion) {
            this.cDescripcion = cDescripcion;
            return this;
        }

        /**
         * The id, title, scheme and both row counts are required here. The description is the only
         * optional value.
         */
        public ItemBuilder(int id, String titulo, Enumeraciones.EsquemaCategoria nEsquema, int nFilasTotales, int nFilasVisibles) {
            this.titulo = titulo;
            this.id = id;
            this.nEsquema = nEsquema;
            this.nFilasTotales = nFilasTotales;
            this.nFilasVisible = nFilasVisibles;
        }

        /**
         * Each call builds a separate Item from the builder's current values, with its own empty
         * sub-item list.
         */
        public Item createItem() {
            return new Item(this);
        }

    }

}
