-- Content database: the tables and columns that the queries of db/selects, DBHelper and
-- BaseDBHelper read. Market columns are those of Google Play (Helper.getBoolFieldMarket and
-- getCodFieldMarket). Some names must stay in one table only, because the queries leave them
-- unqualified (for example nCodTipo, cPeso and cNomAdjunto of the hotspot attachments).

CREATE TABLE tbParams (cParamName TEXT PRIMARY KEY, cParamValue TEXT);

CREATE TABLE tbmuseo (nCodMuseo INTEGER PRIMARY KEY, cDireccion TEXT, cCP TEXT NOT NULL, cCiudad TEXT NOT NULL,
    cTelefono TEXT, cEmail TEXT, cMapa TEXT NOT NULL, cPrecio TEXT, cHorario TEXT, cDestacado TEXT,
    cLinkDestacado TEXT, nLatitud TEXT, nLongitud TEXT, cWebsite TEXT, cCreditos TEXT);

CREATE TABLE tbautores (nCodAutor INTEGER PRIMARY KEY, cNomAutor TEXT, cApellidoAutor TEXT);
CREATE TABLE tbtecnicas (nCodTecnica INTEGER PRIMARY KEY, cNomTecnica TEXT);
CREATE TABLE tbepocas (nCodEpoca INTEGER PRIMARY KEY, cNomEpoca TEXT);

-- nCodTipo: 1 plain image, 2 gigapixel, 3 object, 4 external link. nOrientacion: 0 device,
-- 1 portrait, 2 landscape.
CREATE TABLE tbobras (nCodObra INTEGER PRIMARY KEY, cNomObra TEXT, nCodAutor INTEGER, nCodTecnica INTEGER,
    nCodEpoca INTEGER, nCodTipo INTEGER NOT NULL, cDescripcion TEXT, cCronologia TEXT, cMedidas TEXT,
    cTwitterHashtag TEXT, cUrlEnlace TEXT, cLocalizacionTexto TEXT, nCodGigapixel INTEGER, nCodObjeto INTEGER,
    nOrientacion INTEGER, lVisibleAudio INTEGER, lVisible INTEGER, bGooglePlay INTEGER);

-- nCodTipo: 2 hotspot image, 3 audio, 4 zoom image, 6 column image, 7 row image. cPeso: sizes in KB,
-- "[phone, phone hr, tablet, tablet hr]".
CREATE TABLE tbobras_adjuntos (nCodObra INTEGER, nCodTipo INTEGER, cNomAdjunto TEXT, cPeso TEXT NOT NULL);
CREATE TABLE tbobras_relacionadas (nCodObra INTEGER, nCodObraRelacionada INTEGER);
-- nCodTipo: 1 link, 2 video, 3 sign-language guide. cImagen is a whole URL.
CREATE TABLE tbobras_recursos (nCodRecurso INTEGER PRIMARY KEY, nCodObra INTEGER, nCodTipo INTEGER,
    cTitulo TEXT, cEnlace TEXT, cImagen TEXT);

-- nEsquema: 1 row, 2 columns. nInicio and nFin: Unix seconds, or both NULL.
CREATE TABLE tbcategorias (nCodCategoria INTEGER PRIMARY KEY, cTitulo TEXT, nEsquema INTEGER, nFilas INTEGER,
    nOrden INTEGER, cDescripcion TEXT, nInicio INTEGER, nFin INTEGER, lVisible INTEGER);
CREATE TABLE tbcategorias_obras (nCodCategoria INTEGER, nCodObra INTEGER, nOrden INTEGER);

-- nCodTipo: 1 artwork, 2 pack. cCodGoogle: the store's product code.
CREATE TABLE tbcompras (nCodCompra INTEGER PRIMARY KEY, cTitulo TEXT, cSubtitulo TEXT, nCodTipo INTEGER,
    cCodGoogle TEXT, cDescripcion TEXT, lVisible INTEGER, nOrden INTEGER);
CREATE TABLE tbcompras_obras (nCodCompra INTEGER, nCodObra INTEGER);
CREATE TABLE tbcompras_adjuntos (nCodCompra INTEGER, nCodTipo INTEGER, cNomAdjunto TEXT);

-- Tiles are cUrlGigapixel || pattern || "level_x_y.jpg"; nNivel* is the last level of a mode.
CREATE TABLE tbgigapixel (nCodGigapixel INTEGER PRIMARY KEY, nTamanoTile INTEGER, nAnchoTotal INTEGER,
    nAltoTotal INTEGER, bAudioTour INTEGER, cBackground TEXT NOT NULL, cUrlGigapixel TEXT, cPatronImagenes TEXT,
    cPatronImagenesIr TEXT, nNivelIr INTEGER, cPatronImagenesUv TEXT, nNivelUv INTEGER,
    cPatronImagenesRx TEXT, nNivelRx INTEGER, lVisibleStorytelling INTEGER);

-- Frames are cUrlObjeto || cPatronImagenes || index || ".jpg", index from 0 to nFrames - 1.
CREATE TABLE tbobjetos (nCodObjeto INTEGER PRIMARY KEY, cUrlObjeto TEXT, cPatronImagenes TEXT,
    cBackground TEXT NOT NULL, nFrames INTEGER, nTamano TEXT, lVisibleStorytelling INTEGER);

-- nCodTipoStorytelling: 1 travels, 2 audio guide, 3 audio tour.
CREATE TABLE tbstorytellings (nCodStorytelling INTEGER PRIMARY KEY, nCodObra INTEGER, cNomStorytelling TEXT,
    nCodTipoStorytelling INTEGER, cDescStorytelling TEXT, cAdjunto TEXT, cPeso TEXT, nCodGigapixel INTEGER,
    nCodObjeto INTEGER, lVisible INTEGER, nOrden INTEGER);

-- nCodTipoFormHotSpot: 1 audio, 2 text, 3 YouTube, 4 audio travelling, 5 Vimeo, 6 DailyMotion.
-- nCenterX/Y/Ancho/Alto: the framed area's top left corner and size in level-0 pixels (the Hotspot).
-- nCapa: the gigapixel mode shown (0 normal, 1 infrared). Attachments: nCodTipo 2 image,
-- 14 detail image, 15 thumbnail with its title in cAux2.
CREATE TABLE tbgigapixelhotspots (nCodHotSpotGigapixel INTEGER PRIMARY KEY, nCodStorytelling INTEGER,
    nCodTipoFormHotSpot INTEGER, nCenterX REAL, nCenterY REAL, nCenterAncho REAL, nCenterAlto REAL,
    nMilisegundo INTEGER, nDuracion INTEGER, cTituloHotSpot TEXT, cTextoHotSpot TEXT, nCapa INTEGER,
    cTextoAdjunto TEXT, nOrden INTEGER);
CREATE TABLE tbgigapixelhotspots_adjuntos (nCodHotspot INTEGER, nCodTipo INTEGER, cNomAdjunto TEXT,
    cPeso TEXT NOT NULL, cAux2 TEXT);
CREATE TABLE tbobjetohotspots (nCodHotSpotObjeto INTEGER PRIMARY KEY, nCodStorytelling INTEGER,
    nCodTipoFormHotSpot INTEGER, nCenterX REAL, nCenterY REAL, nCenterAncho REAL, nCenterAlto REAL,
    nMilisegundo INTEGER, nDuracion INTEGER, cTituloHotSpot TEXT, cTextoHotSpot TEXT, nFrame INTEGER,
    cTextoAdjunto TEXT, nOrden INTEGER);
CREATE TABLE tbobjetohotspots_adjuntos (nCodHotspot INTEGER, nCodTipo INTEGER, cNomAdjunto TEXT,
    cPeso TEXT NOT NULL, cAux2 TEXT);

-- nTipo: 1 artwork (nCodigo is the work), 3-13 facilities. nCoordX, nCoordY: percent of the map image.
CREATE TABLE tbmapas (nCodMapa INTEGER PRIMARY KEY, cTitulo TEXT, nOrden INTEGER, cFichero TEXT);
CREATE TABLE tbmapas_iconos (nCodIcono INTEGER PRIMARY KEY, nCodMapa INTEGER, nTipo INTEGER, nCodigo INTEGER,
    nCoordX REAL, nCoordY REAL);

-- tbmenu.nCodTipo: 1 works, 2 museum, 3 maps, 4 games, 5 about, 6 offline. tbmenu_enlaces.nCodTipo:
-- 1 Facebook, 2 Twitter, 3 Instagram ... tbimagenes.nCodTipo: 1 home logo, 2 museum logo.
CREATE TABLE tbmenu (nCodMenu INTEGER PRIMARY KEY, nCodTipo INTEGER, cTitulo TEXT, lVisible INTEGER, nOrden INTEGER);
CREATE TABLE tbmenu_enlaces (nCodTipo INTEGER, cEnlace TEXT);
CREATE TABLE tbimagenes (nCodTipo INTEGER, cNomAdjunto TEXT);
-- nCodTipo: 1 Google AdWords, 2 Facebook, 3 Twitter.
CREATE TABLE tbAds (nCodTipo INTEGER, cNombre TEXT, cValor TEXT);

CREATE TABLE tbdestacados (nCodDestacado INTEGER PRIMARY KEY, nCodTipo INTEGER /*1 Obra, 2 Url, 3 Pack*/,
    cEnlace TEXT, cTitulo TEXT, cSubtitulo TEXT, nCodigo TEXT /*work id or purchase id*/,
    cImagenMovil TEXT, cImagenTablet TEXT /*file names relative to ruta_imagenes*/, lVisible INTEGER,
    nOrden INTEGER);
