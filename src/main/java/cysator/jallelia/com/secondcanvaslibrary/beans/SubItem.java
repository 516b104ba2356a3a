/*
 * Holds one work in a category list: category and work codes, title, subtitle, purchasable flag
 * and an optional image URL. The constructor is private, so instances come only from the nested
 * SubItemBuilder, which takes the five required values up front and the URL through setUrl. Only
 * the purchasable flag can change after construction.
 */
package cysator.jallelia.com.secondcanvaslibrary.beans;

/**
 * Obra de una categoría en las listas de la home. Se crea con SubItemBuilder.
 */
public class SubItem {
    private int idCategoria;
    private int idObra;
    private String subTitulo;
    private String titulo;
    private boolean comprable;
    private String url;

    /**
     * Reads the builder's private fields directly, which Java allows between a class and its
     * nested class.
     */
    private SubItem(SubItemBuilder builder) {
        idCategoria = builder.idCategoria;
        idObra = builder.idObra;
        subTitulo = builder.subTitulo;
        titulo = builder.titulo;
        comprable = builder.comprable;
        url = builder.url;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public int getIdObra() {
        return idObra;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean isComprable() {
        return comprable;
    }

    /**
     * The one field that can change after construction.
     */
    public void setComprable(boolean comprable) {
        this.comprable = comprable;
    }

    public String getUrl() {
        return url;
    }

    /**
     * El subtítulo (tercer argumento) es el nombre del autor.
     */
    public static class SubItemBuilder {
        private int idCategoria;
        private int idObra;
        private String subTitulo;
        private String titulo;
        private boolean comprable;
        private String url;

        public SubItemBuilder(int idCategoria, int idObra, String subTitulo, String titulo, boolean comprable) {
            this.idCategoria = idCategoria;
            this.idObra = idObra;
            this.subTitulo = subTitulo;
            this.titulo = titulo;
            this.comprable = comprable;
        }

        /**
         * Optional; when it is never called, the built item's getUrl returns null.
         */
        public SubItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public SubItem createSubItem() {
            return new SubItem(this);
        }
    }
}
