package cysator.jallelia.com.secondcanvaslibrary.interfaces;

/**
 * Operations of the 3D object viewer used by the ficha presenter.
 */
public interface IModelo3dOperations {
    void executeTravelling(Integer nFrame, float nCenterX, float nCenterY, float nCenterAlto);
}
