/*
 * Maps numeric or string codes to typed constants. Every nested enum keeps its code in a private
 * field set by its constructor and returns it from Value(). Its static fromValue scans values() in
 * declaration order and returns the first constant whose code matches, or null when none does.
 * Callers that switch on or dereference the result must therefore handle null for unknown codes.
 */
package cysator.jallelia.com.secondcanvaslibrary.constantes;

public class Enumeraciones{
	/**
	 * Codes run 1 to 4, so fromValue(0) or fromValue(5) returns null.
	 */
	public static enum TipoObjeto{ 
						ImagenNormal(1),
						Gigapixel(2),
						Objeto(3),
						EnlaceExterno(4)
						;

		
	    private int index;  
		TipoObjeto(int Index) {
			index = Index;
		}
	    public int Value() {return index;}  	
	    
	    
		/**
		 * Linear scan over the constants: fromValue(2) returns Gigapixel on the second step and
		 * stops there.
		 */
		public static TipoObjeto fromValue(int value) {
	    	TipoObjeto enumRet = null;
	    	for (TipoObjeto p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}

	/**
	 * Only codes 1 and 2 map; any other value gives null.
	 */
	public static enum EsquemaCategoria{ 
						Fila(1),
						Columnas(2);
		
		private int mID;
		EsquemaCategoria(int ID) {
			mID = ID;
		}
		public int Value() {return mID;}  	
		
		
		public static EsquemaCategoria fromValue(int value) {
			EsquemaCategoria enumRet = null;
	    	for (EsquemaCategoria p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    		
	}
	/**
	 * Codes run 1 to 6 with no gaps.
	 */
	public static enum TipoTravelling{ 
								Audio(1),
								Texto(2),
								YouTube(3),
								AudioViaje(4),
								Vimeo(5),
								DailyMotion(6);
							
	    private int index;  
	    TipoTravelling(int Index) {
	    	index = Index;
	    }
	    public int Value() {return index;}  	
	    
	    
		public static TipoTravelling fromValue(int value) {
	    	TipoTravelling enumRet = null;
	    	for (TipoTravelling p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    			
	}	
	/**
	 * Codes skip 2, so fromValue(2) returns null even though 1 and 3 map to constants.
	 */
	public static enum TipoIconoPlano{ 
			Artwork(1),
			CoffeeShop(3),
			Entrance(4),
			Info(5),
			Shop(6),
			Toilets(7),
			WifiZone(8),
			Tickets(9),
			Audioguide(10),
			Elevator(11),
			DisabledEntrance(12),
			Restaurant(13)
			;

		private int mID;
		TipoIconoPlano(int id){
			mID = id;
		}
		public int Value() {return mID;}
		
		
		public static TipoIconoPlano fromValue(int value) {
			TipoIconoPlano enumRet = null;
			for (TipoIconoPlano p : values()) {
				if (value == p.Value()) {
					enumRet = p;
					break;
				}
			}    		
			
			return enumRet;
		}
	}

	/**
	 * Only codes 1 and 2 map; any other value gives null.
	 */
	public static enum TipoLogo{ 
		LogoHome(1),
		LogoMuseo(2);

		private int mID;
		TipoLogo(int id){
			mID = id;
		}
		public int Value() {return mID;}


		public static TipoLogo fromValue(int value) {
			TipoLogo enumRet = null;
			for (TipoLogo p : values()) {
				if (value == p.Value()) {
					enumRet = p;
					break;
				}
			}

			return enumRet;
		}
	}

	/**
	 * Codes run 1 to 8 with no gaps.
	 */
	public static enum MenuEnlaces{ 
			Facebook(1),
			Twitter(2),
			Instagram(3),
			Pinterest(4),
			Snapchat(5),
			Linkedin(6),
			GooglePlus(7),
			Periscope(8)
			;

		private int mID;
		MenuEnlaces(int id){
			mID = id;
		}
		public int Value() {return mID;}
		
		
		public static MenuEnlaces fromValue(int value) {
			MenuEnlaces enumRet = null;
			for (MenuEnlaces p : values()) {
				if (value == p.Value()) {
					enumRet = p;
					break;
				}
			}    		
			
			return enumRet;
		}
	}

	/**
	 * Codes start at 0. A nested enum is implicitly static, so the missing static keyword changes
	 * nothing.
	 */
	public enum TipoOrientacion { 
		ActualMovil(0), 
		ForzadoVertical(1), 
		ForzadoHorizontal(2);
		
	    private int index;  
	    TipoOrientacion(int Index) {
	    	index = Index;
	    }
	    public int Value() {return index;}  	
	    
	    
		public static TipoOrientacion fromValue(int value) {
	    	TipoOrientacion enumRet = null;
	    	for (TipoOrientacion p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}
	    
	}
	
	/**
	 * Codes run 1 to 3; fromValue(4) returns null.
	 */
	public static enum TipoDestacado { 
								Obra(1),
								Url(2),
								Pack(3);
	 	
		private int mID;
		TipoDestacado(int ID) {
			mID = ID;
		}
		public int Value() {return mID;}  	
		
		
		public static TipoDestacado fromValue(int value) {
	    	TipoDestacado enumRet = null;
	    	for (TipoDestacado p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}


	/**
	 * Codes start at 0, so fromValue(0) returns GooglePlay. Constantes.MARKETACTUAL is typed as
	 * this enum.
	 */
	public static enum Tienda{
								GooglePlay (0),
								Amazon (1),
								Samsung(2),
								Samsung2(3);
		private int mID;
		Tienda(int ID) {
			mID = ID;
		}
		public int Value() {return mID;}


		public static Tienda fromValue(int value) {
			Tienda enumRet = null;
			for (Tienda p : values()) {
				if (value == p.Value()) {
					enumRet = p;
					break;
				}
			}

			return enumRet;
		}
	}
	

	/**
	 * Codes run 0 to 3, so fromValue(0) returns Normal.
	 */
	public static enum ModoCuadro{ 
									Normal(0),
									Infrarojo(1),
									Ultravioleta(2),
									RayosX(3);
	    private int mModoID;  
	    ModoCuadro(int modoID) {
	    	mModoID = modoID;
	    }
	    public int Value() {return mModoID;}  	
	    
	    
		public static ModoCuadro fromValue(int value) {
	    	ModoCuadro enumRet = null;
	    	for (ModoCuadro p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}

	/**
	 * The third constant's name has a non-ASCII letter, which Java identifiers allow; fromValue(3)
	 * returns it.
	 */
	public static enum TipoRecursoFicha{ 
		Enlace(1),
		Videos(2),
		Signoguías(3);
	    private int mModoID;  
	    TipoRecursoFicha(int modoID) {
	    	mModoID = modoID;
	    }
	    public int Value() {return mModoID;}  	
	    
	    
		public static TipoRecursoFicha fromValue(int value) {
	    	TipoRecursoFicha enumRet = null;
	    	for (TipoRecursoFicha p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
		
	}

	/**
	 * Update and Reset use negative codes, -2 and -1, and the other items use 1 to 6, so
	 * fromValue(0) returns null.
	 */
	public static enum MenuItems{
		Update(-2),
		Reset(-1),
		Obras(1),
		Museo(2),
		Mapas(3),
		Juegos(4),
		InfoAbout(5),
		OffLine(6)
	    ;
	    private int mID;
	    MenuItems(int id) {
	    	mID = id;
	    }
	    public int Value() {return mID;}  	
		
		
		public static MenuItems fromValue(int value) {
	    	MenuItems enumRet = null;
	    	for (MenuItems p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}	

	/**
	 * Only codes 1 and 2 map; any other value gives null.
	 */
	public static enum TipoCompra{
						ArtWork(1),
						Pack(2);
		private int index;
		TipoCompra(int Index) {
			index = Index;
		}
	    public int Value() {return index;}  	
	    
	    
		public static TipoCompra fromValue(int value) {
	    	TipoCompra enumRet = null;
	    	for (TipoCompra p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	   		
	}

	
	/**
	 * Codes run 1 to 3.
	 */
	public static enum TipoCampania{ 
		GoogleAdwords(1),
		Facebook(2),
		Twitter(3);

		private int mID;
		TipoCampania(int id) {
			mID = id;
		}
		public int Value() {return mID;}


		public static TipoCampania fromValue(int value) {
			TipoCampania enumRet = null;
			for (TipoCampania p : values()) {
				if (value == p.Value()) {
					enumRet = p;
					break;
				}
			}    		
			
			return enumRet;
		}
	}

	
	/**
	 * Codes run 1 to 3; any other value gives null.
	 */
	public static enum TipoMultiStorytelling{ 
						Travels(1),
						AudioGuia(2),
						AudioTour(3);
	    private int mID;  
	    TipoMultiStorytelling(int id) {
	    	mID = id;
	    }
	    public int Value() {return mID;}  	
		
		
		public static TipoMultiStorytelling fromValue(int value) {
	    	TipoMultiStorytelling enumRet = null;
	    	for (TipoMultiStorytelling p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    		
	}

	/**
	 * Codes are sparse (2, 3, 4, 6, 7, 14, 15), so fromValue(5) or fromValue(8) returns null.
	 */
	public static enum TipoAdjunto{ 
						Thumbnail(2),
						Audio(3),
						Zoom(4),
						ListaPequena(6),
						ListaGrande(7),
						Detalle(14),
						ThumbnailDetalle(15);	
		private int index;
		TipoAdjunto(int Index) {
			index = Index;
		}
	    public int Value() {return index;}  	
	    
	    
		public static TipoAdjunto fromValue(int value) {
	    	TipoAdjunto enumRet = null;
	    	for (TipoAdjunto p : values()) {
				if (value == p.Value()) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
		
		
	}

	/**
	 * Codes are short strings, not numbers, so Value() and fromValue work with String.
	 */
	public static enum TipoRequestPush{ 
		Gymkhana("gk"),
		Exposicion("ex"),
		Compra("cm"),
		Texto("txt"),
		Update("up");
	    private String mRequest;
		TipoRequestPush(String request) {
			mRequest = request;
		}
	    public String Value() {return mRequest;}




	    
	    
		/**
		 * Calls equals on the argument, so a null argument throws NullPointerException instead of
		 * returning null. The match is case-sensitive: "GK" returns null.
		 */
		public static TipoRequestPush fromValue(String value) {
	    	TipoRequestPush enumRet = null;
	    	for (TipoRequestPush p : values()) {
				if (value.equals(p.Value())) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}
	
	/**
	 * Codes are two-letter ISO 639-1 language codes.
	 */
	public static enum Idiomas{ 
		Ingles("en"),
		Espanol("es"),
		Frances("fr"),
		Italiano("it"),
		Aleman("de"),
		Portugués("pt"),
		Japones("ja"),
		Ruso("ru"),
		Chino("zh"),
		Arabe("ar"),
		Catalan("ca"),
		Euskera("eu"),
		Gallego("gl"),
		Holandes("nl"),
		Danes("da"),
		Eslovaco("sk"),
		Hungaro("hu"),
		Leton("lv"),
		Polaco("pl")
		;
	    private String mIdioma;
		Idiomas(String idioma) {
			mIdioma = idioma;
		}
	    public String Value() {return mIdioma;}
	    
	    
		/**
		 * Calls equals on the argument, so null throws NullPointerException. The match is
		 * case-sensitive and exact, so "EN" or "en-US" returns null.
		 */
		public static Idiomas fromValue(String value) {
	    	Idiomas enumRet = null;
	    	for (Idiomas p : values()) {
				if (value.equals(p.Value())) {
		    		enumRet = p;
		    		break;
				}
			}    		
			
			return enumRet;
		}	    
	}

    
}
